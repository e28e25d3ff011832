package com.silvershield.haitacVN;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import app.core.NamedList;
import app.core.NativeTextInput;
import app.core.SoundPlayer;
import app.game.ErrorHandler;
import app.game.MainGameView;
import game.entity.ImageCache;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;

/**
 * The activity that starts the game: it shows MainGameView full screen with no title, lays the
 * native text inputs over it, and holds the platform statics the game reads (device profile, asset
 * loader, record store, text helpers).
 *
 * The record store keeps one file per record name in the app's private "rms" directory.
 */
public class GameMidlet extends Activity {
    public static GameMidlet instance;

    /** Platform profile of this build: 0 is the Android client (fixed server table, no download screen). */
    public static final int platform = 0;
    /** Memory layout mode read by SysUtil.newGrid: 2 allocates grid rows one by one. */
    public static final int mode = 0;
    /** 0 draws at scale 1, anything else picks the scale from the display size (GameView). */
    public static int scaleMode = 1;
    /** 0 is the standard panel layout, anything else the wide one. */
    public static int screenMode = 0;
    /** Chat layout: 2 puts the chat field at the left edge. */
    public static int layoutMode = 0;
    /** Non-zero on low-end devices, which draw plain frames instead of panel images. */
    public static int lowEnd = 0;
    /** Non-zero stores downloaded animation data in the record store. */
    public static int cacheMode = 1;
    /** Offers the region switch in the login settings. */
    public static boolean regionEnabled = false;
    /** Graphics clips with save, clip and restore. */
    public static boolean clipEnabled = true;
    /** CanvasPainter.clipRect replaces the clip, which Android refuses from API 28 on, so it is off. */
    public static boolean clipDisabled = true;
    /** Set by a host that replays a session; MainGameView.isQtyEnabled reads it. */
    public static boolean demoMode = false;

    /** Names shown for the servers, and the built-in ones the global server puts back (set in onCreate). */
    public static String[] defaultTitles;
    public static String[] titles;

    /** The app's assets; loader is the same object, reached as loader.open(name). */
    public static AssetManager assets;
    public static AssetManager loader;

    /** Every InputField made so far, and the native input now shown over the game, if any. */
    public static NamedList inputFields = new NamedList();
    public static NativeTextInput activeInput;
    private static int inputStyle;

    private static File recordDir;

    public FrameLayout root;
    public MainGameView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        instance = this;
        assets = getAssets();
        loader = assets;
        recordDir = new File(getFilesDir(), "rms");
        recordDir.mkdirs();

        defaultTitles = MainGameView.serverNames[0].clone();
        titles = defaultTitles.clone();

        root = new FrameLayout(this);
        view = new MainGameView(this);
        ErrorHandler.loadImages();
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        view.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAudio();
    }

    // ---- record store ----

    // Record names may hold '/', ':' and the like; every other character than letters, digits,
    // '.', '_' and '-' is written as %XXXX.
    private static File recordFile(String name) {
        if (recordDir == null) {
            throw new IllegalStateException("record store is not open before onCreate");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-')) {
                sb.append(c);
            } else {
                sb.append(String.format("%%%04X", (int) c));
            }
        }
        return new File(recordDir, sb.toString());
    }

    /** Returns the record's bytes, or null when no record has that name. */
    public static synchronized byte[] readBytes(String name) {
        File f = recordFile(name);
        if (!f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Replaces the record with data, written to a temporary file first so a failed write keeps the old one. */
    public static synchronized void writeBytes(String name, byte[] data) throws IOException {
        File f = recordFile(name);
        File tmp = new File(f.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        if (!tmp.renameTo(f)) {
            f.delete();
            if (!tmp.renameTo(f)) {
                throw new IOException("cannot store record " + name);
            }
        }
    }

    public static byte[] loadRecord(String name) {
        return readBytes(name);
    }

    /** Same as writeBytes, but a failed write is only logged. */
    public static void saveRecord(String name, byte[] data) {
        try {
            writeBytes(name, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void deleteRecord(String name) {
        recordFile(name).delete();
    }

    public static void i(String name) {
        deleteRecord(name);
    }

    /** Deletes every record whose name starts with prefix. */
    public static synchronized void deleteRecords(String prefix) {
        String[] names = recordDir == null ? null : recordDir.list();
        if (names == null) {
            return;
        }
        String encoded = recordFile(prefix).getName();
        for (String n : names) {
            if (n.startsWith(encoded)) {
                new File(recordDir, n).delete();
            }
        }
    }

    // ---- text helpers ----

    /** Fills each %s of pattern with the next argument, in order; surplus slots stay as they are. */
    public static String format(String pattern, String[] args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int next = 0;
        int at;
        while (next < args.length && (at = pattern.indexOf("%s", from)) >= 0) {
            sb.append(pattern, from, at).append(args[next++]);
            from = at + 2;
        }
        sb.append(pattern.substring(from));
        return sb.toString();
    }

    public static String formatText(String pattern, String[] args) {
        return format(pattern, args);
    }

    public static String formatText(String pattern, String arg) {
        return format(pattern, new String[]{arg});
    }

    public static String m(String pattern, String[] args) {
        return format(pattern, args);
    }

    /**
     * Server text comes with Vietnamese marks either composed or as combining characters; the
     * fonts draw only the composed forms, so the text is brought to NFC. null gives "".
     */
    public static String convertText(String s) {
        if (s == null) {
            return "";
        }
        return Normalizer.normalize(s, Normalizer.Form.NFC);
    }

    public static String formatText(String s) {
        return convertText(s);
    }

    /** convertText without the control characters (all but line breaks) that the fonts cannot draw. */
    public static String filterText(String s) {
        String text = convertText(s);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || !Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The characters of s from index from up to, not including, to; both are clamped to s. */
    public static String cut(String s, int from, int to) {
        from = Math.max(0, Math.min(from, s.length()));
        to = Math.max(from, Math.min(to, s.length()));
        return s.substring(from, to);
    }

    // ---- input widgets ----

    /** Each InputField gets its own style number, used as the id of its native input. */
    public static int nextInputStyle() {
        return ++inputStyle;
    }

    /**
     * Lays input over the game view, replacing the one shown before. Mode 1 also focuses it and
     * opens the soft keyboard.
     */
    public void showInputWidget(final int mode, final NativeTextInput input) {
        runOnUiThread(new Runnable() {
            public void run() {
                removeInput();
                activeInput = input;
                input.setId(input.style);
                input.setSingleLine(!input.multiline);
                root.addView(input, input.params);
                if (mode == 1) {
                    input.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });
    }

    /** Closes the soft keyboard and takes the shown input off the game view. */
    public void hideInputWidget() {
        runOnUiThread(new Runnable() {
            public void run() {
                removeInput();
                view.requestFocus();
            }
        });
    }

    private void removeInput() {
        NativeTextInput input = activeInput;
        if (input == null) {
            return;
        }
        activeInput = null;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        if (input.getParent() == root) {
            root.removeView(input);
        }
    }

    // ---- platform actions ----

    /** Opens a link the server sent (web page, store page, phone number) with the app the device has for it. */
    public static void runAction(String action) {
        if (instance == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.trim()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The address list to ask for a new server address: the one stored under "Main_IPSOURCE", or "". */
    public static String addressSource() {
        byte[] data = readBytes("Main_IPSOURCE");
        return data == null ? "" : new String(data, java.nio.charset.StandardCharsets.UTF_8).trim();
    }

    /** Reads the first line of the page at url: a server address in the "host-port" form. */
    public static String fetchAddress(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
            String line = in.readLine();
            if (line == null) {
                throw new IOException("empty address list");
            }
            return line.trim();
        } finally {
            conn.disconnect();
        }
    }

    public static void pauseAudio() {
        SoundPlayer.stopAll();
    }

    /** Drops the downloaded images held in memory; they load again from the record store when next drawn. */
    public static void releaseResources() {
        ImageCache.getInstance().clear();
        System.gc();
    }

    /** The server's images changed: the stored copies are deleted so that each is downloaded again. */
    public static void onImageVersionChanged() {
        deleteRecords(ImageCache.RECORD_PREFIX);
        ImageCache.getInstance().clear();
    }

    /** Before a data update: forgets the stored data versions and the finished download, so all is sent again. */
    public static void prepareUpdate() {
        deleteRecords("Ver");
        deleteRecord("Main_Load_Image_Android_OK");
    }

    /** Asks for the game view to be drawn again. */
    public void refresh() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    public void exit() {
        pauseAudio();
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    public void quit() {
        exit();
    }
}
