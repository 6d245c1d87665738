// Stand-in for the image picker's entry point: starts the picker screen and reads its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

public class Matisse {
    /** Result extra: the chosen file paths, a String ArrayList. */
    public static final String EXTRA_RESULT_PATHS = "result_paths";

    private static ImageEngine imageEngine;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** The engine of the last forResult call, used by the picker screen. */
    public static ImageEngine getImageEngine() {
        return imageEngine;
    }

    /** The chosen paths from a picker result; empty if there are none. */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_PATHS);
        return paths == null ? new ArrayList<String>() : paths;
    }

    public SelectionCreator choose(Set<MimeType> types) {
        return new SelectionCreator(activity);
    }

    /** Collects the picker options. */
    public static class SelectionCreator {
        private final Activity activity;
        private ImageEngine engine;

        SelectionCreator(Activity activity) {
            this.activity = activity;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            this.engine = engine;
            return this;
        }

        public void forResult(int requestCode) {
            imageEngine = engine;
            activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
        }
    }
}
