package app.core;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.silvershield.haitacVN.GameMidlet;

import app.game.MainGameView;
import game.entity.Player;
import ui2.GameScreen;
import ui2.WindowBase;

/**
 * The host's part of a device, for the README's run command (not part of the plain test run):
 * starts GameMidlet under Robolectric, fires the view's surface callbacks, and for each frame does
 * what the device's surface would (the view's update, then its draw onto a Bitmap-backed Canvas of
 * the display's size). It plays a script of player actions, one a line:
 *   wait N | tap X Y | tapat MX MY | tapon NAME | drag X1 Y1 X2 Y2 | type TEXT | shot NAME
 *   (X, Y in screen pixels; tapat taps map point MX MY, tapon the map character called NAME
 *   where it stands)
 *   record NAME BYTE (a one-byte setting stored before the program starts, e.g. Main_isQty 1)
 *   drop N         (the stand-in server drops the program's connection and refuses new ones
 *                   for N seconds: stubs/server/LinkJob)
 *   records NAME   (start with the record store the run of script NAME left: a restart)
 * and writes screenshots and a log under target/run/SCRIPT/.
 * -Dscript=FILE names the script; -Dserver=HOST-PORT is the server the player saved before (the
 * login form's custom-server record), and ${server} in a script line stands for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppRunner {
    private GameView view;
    private Bitmap screen;
    private PrintWriter log;
    private String lastScreen = "";
    private String lastSound = "";
    private int frame;

    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script", "scripts/start.txt"));
        String name = script.getName().replaceFirst("\\.[^.]*$", "");
        File out = new File("target/run/" + name);
        out.mkdirs();
        log = new PrintWriter(new FileOutputStream(new File(out, "log.txt")), true);
        String server = System.getProperty("server", "");
        File records = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms");
        List<String> lines = Files.readAllLines(script.toPath());
        for (String line : lines) {
            // "records NAME": the device's storage is the one an earlier run (target/run/NAME)
            // left, so this run is the program started again on the same device
            if (line.startsWith("records ")) {
                copyRecords(new File("target/run/" + line.substring(8).trim() + "/rms"), records);
            }
        }
        if (server.length() > 0) {
            // the device's storage holds the server the player saved before: the login form's
            // custom-server record
            records.mkdirs();
            try (DataOutputStream record = new DataOutputStream(new FileOutputStream(new File(records, "Main_IPNEW")))) {
                record.writeUTF(server);
            }
        }

        // a new device's player gets the tutorial (game.Config); this host's devices have been
        // through it (its step stored as ended, -1) unless the script stores its own
        // (tutorial.txt: record MAIN_tutorial 0) or starts again on an earlier run's device
        if (!lines.stream().anyMatch(l -> l.startsWith("records ") || l.startsWith("record MAIN_tutorial "))) {
            records.mkdirs();
            try (FileOutputStream record = new FileOutputStream(new File(records, "MAIN_tutorial"))) {
                record.write(-1);
            }
        }

        // record NAME BYTE: a setting the device's storage holds before the program starts
        for (String line : lines) {
            String[] r = line.trim().split("\\s+");
            if (r.length == 3 && r[0].equals("record")) {
                records.mkdirs();
                try (FileOutputStream record = new FileOutputStream(new File(records, r[1]))) {
                    record.write(Integer.parseInt(r[2]));
                }
            }
        }

        ActivityController<GameMidlet> controller = Robolectric.buildActivity(GameMidlet.class).setup();
        view = controller.get().view;
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
        int w = view.getWidth() > 0 ? view.getWidth() : 800;
        int h = view.getHeight() > 0 ? view.getHeight() : 480;
        screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        log.println("display " + w + "x" + h + ", scale " + Graphics.scale);

        for (String line : lines) {
            line = line.trim().replace("${server}", server);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            log.println("frame " + frame + ": " + line);
            String[] a = line.split("\\s+", 2);
            String arg = a.length > 1 ? a[1] : "";
            String[] n = arg.split("\\s+");
            switch (a[0]) {
                case "wait":
                    frames(Integer.parseInt(n[0]));
                    break;
                case "tap":
                    touch(MotionEvent.ACTION_DOWN, n[0], n[1]);
                    frames(2);
                    touch(MotionEvent.ACTION_UP, n[0], n[1]);
                    frames(2);
                    break;
                case "tapat":
                    // a tap on map point X Y, wherever the view has scrolled
                    String mx = "" + (Integer.parseInt(n[0]) - WindowBase.normalCursor.posX) * Graphics.scale;
                    String my = "" + (Integer.parseInt(n[1]) - WindowBase.normalCursor.posY) * Graphics.scale;
                    log.println("  at " + mx + " " + my);
                    touch(MotionEvent.ACTION_DOWN, mx, my);
                    frames(2);
                    touch(MotionEvent.ACTION_UP, mx, my);
                    frames(2);
                    break;
                case "tapon":
                    // a tap on the map character called arg, where the player sees it: the
                    // middle of its figure (things that fall or wander land where they will)
                    Player p = named(arg);
                    if (p == null) {
                        log.println("  no " + arg + " on the map");
                        break;
                    }
                    String tx = "" + (p.x - WindowBase.normalCursor.posX) * Graphics.scale;
                    String ty = "" + (p.y - 8 - WindowBase.normalCursor.posY) * Graphics.scale;
                    log.println("  at " + tx + " " + ty);
                    touch(MotionEvent.ACTION_DOWN, tx, ty);
                    frames(2);
                    touch(MotionEvent.ACTION_UP, tx, ty);
                    frames(2);
                    break;
                case "drag":
                    touch(MotionEvent.ACTION_DOWN, n[0], n[1]);
                    frames(1);
                    touch(MotionEvent.ACTION_MOVE, n[2], n[3]);
                    frames(1);
                    touch(MotionEvent.ACTION_UP, n[2], n[3]);
                    frames(2);
                    break;
                case "type":
                    if (GameMidlet.activeInput == null) {
                        log.println("  no text field is shown");
                    } else {
                        GameMidlet.activeInput.setText(arg);
                    }
                    frames(1);
                    break;
                case "key":
                    // a key of the device's keyboard pressed and let go (5: the centre soft key)
                    int k = Integer.parseInt(n[0]);
                    MainGameView.keyActiveFlags[k] = MainGameView.keyDownFlags[k] = true;
                    frames(2);
                    MainGameView.keyActiveFlags[k] = MainGameView.keyDownFlags[k] = false;
                    frames(2);
                    break;
                case "record":
                    break;
                case "drop":
                    String[] at = server.split("-");
                    try (java.net.Socket c = new java.net.Socket(at[0], Integer.parseInt(at[1]))) {
                        java.io.DataOutputStream o = new java.io.DataOutputStream(c.getOutputStream());
                        o.writeByte(-128);  // LinkJob.DROP
                        o.writeInt(4);
                        o.writeInt(arg.isEmpty() ? 0 : Integer.parseInt(n[0]));
                        o.flush();
                        Thread.sleep(200);
                    }
                    frames(2);
                    break;
                case "shot":
                    File png = new File(out, arg + ".png");
                    try (FileOutputStream f = new FileOutputStream(png)) {
                        screen.compress(Bitmap.CompressFormat.PNG, 100, f);
                    }
                    log.println("  saved " + png);
                    break;
                case "records":
                    break;
                default:
                    log.println("  unknown action");
            }
        }
        // the device's storage as this run left it, for a later run's "records" line
        File kept = new File(out, "rms");
        File[] old = kept.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        copyRecords(records, kept);
        log.close();
    }

    private static void copyRecords(File from, File to) throws java.io.IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper();
            view.update();
            Canvas canvas = new Canvas(screen);
            view.onDraw(canvas);
            drawTextBox(canvas);
            frame++;
            Object current = MainGameView.currentScreen;
            String shown = current == null ? "none" : current.getClass().getSimpleName();
            if (MainGameView.secondScreen != null) {
                shown += " under " + MainGameView.secondScreen.getClass().getSimpleName();
            }
            if (MainGameView.activeScreen != null) {
                shown += " under " + MainGameView.activeScreen.getClass().getSimpleName();
            }
            if (MainGameView.menuScreen != null && MainGameView.menuScreen.open) {
                shown += " under a menu";
            }
            if (!shown.equals(lastScreen)) {
                log.println("frame " + frame + ": screen " + shown);
                lastScreen = shown;
            }
            // what SoundPlayer plays, whenever it changes
            String sound = "sound: music " + (SoundPlayer.musicOn ? "on" : "off") + ", track " + SoundPlayer.currentTrack
                    + "; effects " + (SoundPlayer.effectsOn ? "on" : "off") + ", last effect " + SoundPlayer.lastEffect;
            if (!sound.equals(lastSound)) {
                log.println("frame " + frame + ": " + sound);
                lastSound = sound;
            }
            // a device frame takes 40 ms; the network thread delivers meanwhile
            Thread.sleep(40);
        }
    }

    /** The text box the game shows lies over its canvas, as on the device's screen. */
    private void drawTextBox(Canvas canvas) {
        NativeTextInput box = GameMidlet.activeInput;
        if (box == null || box.getParent() == null || box.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        box.measure(android.view.View.MeasureSpec.makeMeasureSpec(box.params.width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(box.params.height, android.view.View.MeasureSpec.EXACTLY));
        box.layout(0, 0, box.params.width, box.params.height);
        canvas.save();
        canvas.translate(box.params.leftMargin, box.params.topMargin);
        box.draw(canvas);
        canvas.restore();
    }

    /** The map character shown as name (its name or the name shown over it), or null. */
    private static Player named(String name) {
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Player p = (Player) GameScreen.players.get(i);
            if (!p.removed && (name.equals(p.name) || name.equals(p.displayName))) {
                return p;
            }
        }
        return null;
    }

    private void touch(int action, String x, String y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
