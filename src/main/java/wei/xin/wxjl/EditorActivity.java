/*
 * Edits one text value for one offer provider, chosen by "extra_type": 1 ym, 2 dm, 3 dj, 4 mid, 5
 * waps, 6 qm, all stored in PrefsUtil's prefs. If none of the first five keys is stored, LoadTask
 * runs OfferHelper.loadApps in the background and then loadContent fills the editor. Otherwise the
 * value is shown at once. The save button runs SaveTask, which sends the key and text to
 * OfferHelper.saveApps and reports the result in a toast. onPause also writes non-empty text to
 * the local prefs. Both tasks hold this activity through a WeakReference, so a task that finishes
 * after the activity is collected skips the UI work.
 */
package wei.xin.wxjl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class EditorActivity extends AppCompatActivity {

    private TextView titleView;
    private EditText editor;
    private SharedPreferences prefs;
    /**
     * Selects both the prefs key and the title. When the extra is absent it is 1; values outside 1
     * to 6 show an empty editor and save under no key.
     */
    private int type;
    private LoadTask loadTask;
    private SaveTask saveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("extra_type", 1);
        prefs = PrefsUtil.getPrefs(this);

        setContentView(R.layout.activity_editor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        titleView = (TextView) findViewById(R.id.text);
        editor = (EditText) findViewById(R.id.editor);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSave();
            }
        });

        // qm is read here but is not part of the emptiness check that follows.
        String ym = prefs.getString("ym", null);
        String dj = prefs.getString("dj", null);
        String dm = prefs.getString("dm", null);
        String mi = prefs.getString("mid", null);
        String waps = prefs.getString("waps", null);
        String qm = prefs.getString("qm", null);
        // Example: if only qm is stored, all five checked keys are null and LoadTask still runs.
        if (ym == null && dj == null && dm == null && mi == null && waps == null) {
            loadTask = new LoadTask(this);
            loadTask.execute();
        } else {
            // This uses the same mapping as loadContent. A key with no stored value gives null,
            // which TextView shows as empty text.
            switch (type) {
                case 1:
                    editor.setText(ym);
                    titleView.setText(R.string.youmi_app_label);
                    break;
                case 2:
                    editor.setText(dm);
                    titleView.setText(R.string.domob_app_label);
                    break;
                case 3:
                    editor.setText(dj);
                    titleView.setText(R.string.dianjoy_app_label);
                    break;
                case 4:
                    editor.setText(mi);
                    titleView.setText(R.string.miidi_app_label);
                    break;
                case 5:
                    editor.setText(waps);
                    titleView.setText(R.string.waps_app_label);
                    break;
                case 6:
                    editor.setText(qm);
                    titleView.setText(R.string.qumi_app_label);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after LoadTask's loadApps call and reads the keys from prefs again, instead of using
     * the values read in onCreate.
     */
    private void loadContent() {
        String ym = prefs.getString("ym", null);
        String dj = prefs.getString("dj", null);
        String dm = prefs.getString("dm", null);
        String mi = prefs.getString("mid", null);
        String waps = prefs.getString("waps", null);
        String qm = prefs.getString("qm", null);
        switch (type) {
            case 1:
                editor.setText(ym);
                titleView.setText(R.string.youmi_app_label);
                break;
            case 2:
                editor.setText(dm);
                titleView.setText(R.string.domob_app_label);
                break;
            case 3:
                editor.setText(dj);
                titleView.setText(R.string.dianjoy_app_label);
                break;
            case 4:
                editor.setText(mi);
                titleView.setText(R.string.miidi_app_label);
                break;
            case 5:
                editor.setText(waps);
                titleView.setText(R.string.waps_app_label);
                break;
            case 6:
                editor.setText(qm);
                titleView.setText(R.string.qumi_app_label);
                break;
        }
    }

    /**
     * Writes only to the local prefs; apply queues the disk write. A type outside 1 to 6 writes
     * nothing.
     */
    private void saveContent() {
        String str = editor.getText().toString();
        switch (type) {
            case 1:
                prefs.edit().putString("ym", str).apply();
                break;
            case 2:
                prefs.edit().putString("dm", str).apply();
                break;
            case 3:
                prefs.edit().putString("dj", str).apply();
                break;
            case 4:
                prefs.edit().putString("mid", str).apply();
                break;
            case 5:
                prefs.edit().putString("waps", str).apply();
                break;
            case 6:
                prefs.edit().putString("qm", str).apply();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empty text is never saved, so clearing the field and leaving the screen keeps the old
        // stored value.
        if (!TextUtils.isEmpty(editor.getText().toString())) {
            saveContent();
        }
    }

    /**
     * A running load or save goes on, but its dialog closes with this screen's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null && loadTask.dialog != null) {
            loadTask.dialog.dismiss();
        }
        if (saveTask != null && saveTask.dialog != null) {
            saveTask.dialog.dismiss();
        }
    }

    private void startSave() {
        String str = editor.getText().toString();
        // A save that has not yet been cancelled is cancelled first, with interruption allowed, so
        // only the newest save reports a result.
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
        }
        String key = null;
        switch (type) {
            case 1:
                key = "ym";
                break;
            case 2:
                key = "dm";
                break;
            case 3:
                key = "dj";
                break;
            case 4:
                key = "mid";
                break;
            case 5:
                key = "waps";
                break;
            case 6:
                key = "qm";
                break;
        }
        saveTask = new SaveTask(this);
        saveTask.execute(key, str);
    }

    private void onSaveResult(boolean success) {
        // Clearing the field means the next startSave has no finished task to cancel.
        saveTask = null;
        Toast.makeText(this, success ? R.string.save_success : R.string.save_failed,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * params[0] is the prefs key and params[1] is the text. The Boolean result comes from
     * OfferHelper.saveApps.
     */
    static class SaveTask extends AsyncTask<String, Void, Boolean> {
        private WeakReference<EditorActivity> activityRef;
        private ProgressDialog dialog;

        SaveTask(EditorActivity activity) {
            activityRef = new WeakReference<>(activity);
            dialog = new ProgressDialog(activity);
            dialog.setTitle("保存中");
            dialog.setMessage("正在保存，请稍后...");
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A touch outside does not dismiss it; it stays until the task finishes or is
            // cancelled, or the activity is destroyed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            finishSave(aBoolean);
        }

        /**
         * The dialog is cancelled and dropped before the activity callback. If the activity has
         * been collected, no toast is shown.
         */
        protected void finishSave(Boolean success) {
            super.onPostExecute(success);
            dialog.cancel();
            dialog = null;
            EditorActivity activity = activityRef.get();
            if (activity != null) {
                activity.onSaveResult(success);
            }
        }

        @Override
        protected void onCancelled() {
            // Once a task is cancelled, onPostExecute does not run, so onSaveResult is skipped and
            // saveTask still points to this cancelled task.
            super.onCancelled();
            dialog.cancel();
            dialog = null;
            Activity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, R.string.cancel_save_app, Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            EditorActivity activity = activityRef.get();
            if (activity == null) {
                // A collected activity counts as a failed save.
                return Boolean.FALSE;
            }
            return OfferHelper.saveApps(activity, params[0], params[1]);
        }

    }

    /**
     * The result is TRUE whenever the activity still exists. finishLoad ignores the flag and
     * always refreshes through loadContent.
     */
    static class LoadTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<EditorActivity> activityRef;
        private ProgressDialog dialog;

        LoadTask(EditorActivity activity) {
            activityRef = new WeakReference<>(activity);
            dialog = new ProgressDialog(activity);
            dialog.setTitle("加载数据中");
            dialog.setMessage("正在加载数据，请稍后...");
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // As in SaveTask, a touch outside the dialog does not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            finishLoad(aBoolean);
        }

        protected void finishLoad(Boolean success) {
            super.onPostExecute(success);
            dialog.cancel();
            dialog = null;
            EditorActivity activity = activityRef.get();
            if (activity != null) {
                activity.loadContent();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.cancel();
            dialog = null;
            Activity activity = activityRef.get();
            if (activity != null) {
                // A cancelled load shows the same cancel_save_app message as a cancelled save.
                Toast.makeText(activity, R.string.cancel_save_app, Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            EditorActivity activity = activityRef.get();
            if (activity == null) {
                return Boolean.FALSE;
            }
            // Whatever loadApps returns is ignored.
            OfferHelper.loadApps(activity);
            return Boolean.TRUE;
        }
    }
}
