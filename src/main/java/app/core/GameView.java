/*
 * Runs the game on an Android SurfaceView. The constructor stores itself and the activity, context
 * and resources in static fields, works out the pixel scale and the logical screen size, and
 * registers for surface callbacks. When the surface is created, a RenderThread starts a loop. Each
 * pass locks the canvas, calls the subclass's update(), draws through onDraw (which hands a
 * CanvasPainter to render()), posts the frame and waits. Touches from pointer index 0 are divided
 * by Graphics.scale and passed to the pointer hooks. Destroying the surface stops the loop and
 * joins the thread.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.silvershield.haitacVN.GameMidlet;
import draw.CanvasPainter;

@SuppressLint({"WrongCall", "NewApi"})
public abstract class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    // Logical screen size is device pixels divided by Graphics.scale, rounded up, and is set in
    // updateScale.
    public static int screenHeight;
    public static int screenWidth;
    public static Resources resources;
    // Halves and quarters of the logical size are derived once in updateScale from screenWidth and
    // screenHeight, using integer division.
    public static int halfWidth;
    public static int halfHeight;
    public static int quarterWidth;
    public static int quarterHeight;

    public SurfaceHolder surfaceHolder;
    // This thread is replaced in surfaceCreated whenever the current one is not alive. The thread
    // built in the constructor is therefore never started; it is swapped for a new one there.
    public RenderThread renderThread;
    public Display display;

    // Subclass hooks. Both are called from the render thread, update first, then render through
    // onDraw.
    protected abstract void render(CanvasPainter g);

    protected abstract void update();

    // The pointer hooks receive logical coordinates that have already been divided by
    // Graphics.scale.
    protected abstract void onPointerDown(int x, int y);

    protected abstract void onPointerDrag(int x, int y);

    protected abstract void onPointerUp(int x, int y);

    public static GameView instance;

    public void run() {
    }

    public static Activity activity;
    public static Context context;


    public static boolean isRunning;

    CanvasPainter renderer = new CanvasPainter();

    // setCanvasAct stores the static activity whose window manager is read for the display below,
    // so it has to run first.
    public GameView(Context context) {
        super(context);
        instance = this;
        instance.setCanvasAct(GameMidlet.instance);

        resources = getResources();

        surfaceHolder = instance.getHolder();
        // Assigns the static context through this, so every GameView shares it.
        this.context = context;

        renderThread = new RenderThread(this);
        display = activity.getWindowManager().getDefaultDisplay();
        updateScale(display.getWidth(), display.getHeight());

        setFocusable(true);
        setFocusableInTouchMode(true);

        instance.getHolder().addCallback(this);
    }

    // Picks the pixel scale from the display size and derives the logical screen size.
    private void updateScale(int w, int h) {
        // Scale 1 is forced when scaleMode is 0. Otherwise the first size rule that matches wins,
        // e.g. 1080x1920 meets h >= 1280 && w >= 960 and gets 4. If no rule matches, scale keeps
        // its current value.
        if (GameMidlet.scaleMode == 0) Graphics.scale = 1;
        else if (w >= 1280 && h >= 960 || h >= 1280 && w >= 960)
            Graphics.scale = 4;
        else if (w >= 720 && h >= 960 || w >= 960 && h >= 720)
            Graphics.scale = 3;
        else if (w > 400 && h > 600 || w > 600 && h > 400)
            Graphics.scale = 2;

        // Ceiling division makes the logical screen cover every pixel, e.g. width 721 at scale 3
        // gives (721+2)/3 = 241 rather than 240.
        screenWidth = (w + Graphics.scale - 1) / Graphics.scale;
        screenHeight = (h + Graphics.scale - 1) / Graphics.scale;

        GameView.halfWidth = GameView.screenWidth / 2;
        GameView.halfHeight = GameView.screenHeight / 2;
        GameView.quarterWidth = GameView.screenWidth / 4;
        GameView.quarterHeight = GameView.screenHeight / 4;
    }

    public static String getPlatformName() {
        return "AndroidDevice";
    }

    public boolean isReady() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Points the shared painter at the canvas locked for this frame before render draws with
        // it.
        renderer.setCanvas(canvas);
        this.render(renderer);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events with action index 0 are handled. Others return false, so they are not
        // consumed.
        if (event.getActionIndex() != 0) {
            return false;
        }
        // Actions 0, 2 and 1 are MotionEvent's ACTION_DOWN, ACTION_MOVE and ACTION_UP. A tap at
        // x=300 with scale 3 reaches onPointerDown as 100. Any other action is ignored but still
        // reported as handled.
        switch (event.getAction()) {
            case 0 -> {
                this.onPointerDown((int) event.getX() / Graphics.scale, (int) event.getY() / Graphics.scale);
                break;
            }
            case 2 -> {
                this.onPointerDrag((int) event.getX() / Graphics.scale, (int) event.getY() / Graphics.scale);
                break;
            }
            case 1 -> {
                this.onPointerUp((int) event.getX() / Graphics.scale, (int) event.getY() / Graphics.scale);
                break;
            }
        }
        return true;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Rendering starts only when no loop is alive. A new thread is built because a finished
        // Java Thread cannot be started again.
        if (!this.renderThread.isAlive()) {

            renderThread = new RenderThread(this);

            renderThread.setRunning(true);
            renderThread.start();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // This clears the static flag and stops the render loop, waiting for it to end.
        isRunning = false;
        renderThread.setRunning(false);
        boolean retry = true;
        // join is retried after every interruption, so this returns only once the loop has exited
        // and nothing draws on the dying surface.
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    public void setFullScreenMode(boolean value) {

    }

    public void setCanvasAct(Activity main) {
        activity = main;
    }

    public class RenderThread extends Thread {
        /**
         * volatile, so the stop request from surfaceDestroyed on the UI thread is seen by the
         * loop.
         */
        private volatile boolean running = false;
        private GameView view;
        private SurfaceHolder holder;

        public RenderThread(GameView view) {
            this.view = view;
            this.holder = view.getHolder();
        }

        public void setRunning(boolean run) {
            running = run;
        }

        @Override
        public void run() {
            // Only prepare is called; the loop below never calls Looper.loop, so no messages are
            // processed on this thread.
            Looper.prepare();

            while (running) {
                long startTime = System.currentTimeMillis();

                // lockCanvas can return null. That pass skips both update and drawing but still
                // sleeps.
                Canvas canvas = holder.lockCanvas();

                if (canvas != null) {
                    update();
                    view.onDraw(canvas);
                    holder.unlockCanvasAndPost(canvas);
                }

                long diffTime = System.currentTimeMillis() - startTime;

                // Frames take at least 40 ms.
                try {
                    // A 15 ms frame sleeps 25 ms, and a frame of 40 ms or more still sleeps 1 ms,
                    // which caps the loop at 25 frames per second.
                    if (diffTime < 40)
                        Thread.sleep(40 - diffTime);
                    else
                        Thread.sleep(1);
                } catch (InterruptedException e) {
                }
            }

        }
    }
}
