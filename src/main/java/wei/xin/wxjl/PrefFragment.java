/*
 * Settings screen that turns three feature switches into marker files, starts a forced update
 * check on request and validates a registration code in the background. Preference changes arrive
 * in onPreferenceChange, which routes the switches to checkConfigFile and the entered code to
 * checkKeyValid, while clicks arrive in onPreferenceClick. Registration runs in RegisterKeyTask,
 * one at a time, and on success sets the pro flag in SecurePref, which onPreferenceClick reads
 * later. Update results come back asynchronously through onUpdateReturned.
 */
package wei.xin.wxjl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Log;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.ref.WeakReference;

public class PrefFragment extends PreferenceFragmentCompat implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, UmengUpdateListener {

    public static final String LUCK = "luck_money";
    public static final String ZHUAN_FA = "retwitt";
    public static final String RADAR = "radar";
    public static final String UPDATE = "check_update";
    public static final String INPUT_KEYS = "input_keys";

    private static final String TAG = "Pref";

    /**
     * The registration task started most recently, kept so that a newly entered code can cancel
     * one still running; it is replaced on every checkKeyValid call and never cleared.
     */
    private RegisterKeyTask mTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Listeners can only be attached after the XML is inflated, because findPreference looks
        // up keys defined in R.xml.prefs.
        addPreferencesFromResource(R.xml.prefs);
        findPreference(LUCK).setOnPreferenceChangeListener(this);
        findPreference(ZHUAN_FA).setOnPreferenceChangeListener(this);
        findPreference(RADAR).setOnPreferenceChangeListener(this);
        findPreference(UPDATE).setOnPreferenceClickListener(this);
        findPreference(INPUT_KEYS).setOnPreferenceChangeListener(this);
        // The code preference takes both listeners: a click checks the pro flag, and a change
        // submits the new text for validation.
        findPreference(INPUT_KEYS).setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // Each feature switch maps to one marker file in Utils, so switching on creates the file
        // and switching off deletes it.
        if (LUCK.equals(preference.getKey())) {
            checkConfigFile(o, Utils.LUCK_FILE);
        } else if (ZHUAN_FA.equals(preference.getKey())) {
            checkConfigFile(o, Utils.ZHUAN_FA_FILE);
        } else if (RADAR.equals(preference.getKey())) {
            checkConfigFile(o, Utils.RADAR_FILE);
        } else if (INPUT_KEYS.equals(preference.getKey())) {
            Log.d(TAG, "onPreferenceChange() called with: preference = [" + preference + "], o = [" + o.toString() + "]");
            if (o != null) {
                checkKeyValid(o.toString());
            }
        }
        // Always returns true, so the new value is stored whatever happens to the file change or
        // to the registration, which finishes later.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (UPDATE.equals(preference.getKey())) {
            checkUpdate();
            return true;
        } else if (INPUT_KEYS.equals(preference.getKey())) {
            // An already registered install gets a toast saying so instead of a prompt for another
            // code.
            if (SecurePref.getIns(getActivity()).isPro()) {
                Toast.makeText(getActivity(), R.string.is_pro, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PrefFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PrefFragment");
    }

    @Override
    public void onUpdateReturned(int status, UpdateResponse updateResponse) {
        FragmentActivity activity = getActivity();
        // The result can arrive after the fragment has left its activity, and without this check
        // the toasts and dialog would have no context.
        if (activity == null) return;
        Log.d(TAG, "onUpdateReturned() called with: i = [" + status + "], updateResponse = [" + updateResponse + "]");
        // Status values other than 0 to 3 are ignored without any message.
        switch (status) {
            case 0: // has update
                UmengUpdateAgent.showUpdateDialog(activity, updateResponse);
                break;
            case 1: // has no update
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                break;
            case 2: // none wifi
                Toast.makeText(activity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                break;
            case 3: // time out
                Toast.makeText(activity, "更新超时，请检查网络", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void checkConfigFile(Object o, String file) {
        // Only Boolean values act, and any other type leaves the file untouched; for example,
        // switching the luck option on creates the lucks file and switching it off deletes it.
        if (o instanceof Boolean) {
            if ((boolean) o) {
                Utils.createFileIfNotExist(getActivity(), file);
            } else {
                Utils.delFileIfExist(getActivity(), file);
            }
        }
    }

    private void checkUpdate() {
        // The listener is set before the forced check so that the result is delivered to
        // onUpdateReturned.
        UmengUpdateAgent.setUpdateListener(this);
        UmengUpdateAgent.forceUpdate(getActivity());
    }

    private void checkKeyValid(String key) {
        // A task that finished normally is not cancelled, so cancel is called on it too and has no
        // effect; a running task is interrupted and then reports through onCancelled instead of
        // onPostExecute.
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
        }
        mTask = new RegisterKeyTask(getActivity());
        mTask.execute(key);
    }

    /**
     * Static, with only a weak reference to the activity, so the task does not keep the fragment
     * alive while the server call runs.
     */
    static class RegisterKeyTask extends AsyncTask<String, Void, Integer> {

        private WeakReference mActivity;

        private ProgressDialog mDialog;

        public RegisterKeyTask(Activity activity) {
            mActivity = new WeakReference(activity);
            mDialog = new ProgressDialog(activity);
            mDialog.setTitle("注册中");
            mDialog.setMessage("正在验证注册码，请稍后...");
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            Integer result;
            try {
                // Runs off the UI thread; the key is the single argument passed by checkKeyValid.
                result = DbUtils.registerKeys(strings[0]);
            } catch (AVException e) {
                e.printStackTrace();
                // A cloud exception is mapped to 300, which onPostExecute reports as a network
                // error.
                result = 300;
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only one of onCancelled and onPostExecute runs for a given task, so each one closes
            // the dialog itself.
            mDialog.cancel();
            mDialog = null;
            Activity activity = (Activity) mActivity.get();
            if (activity != null) {
                Toast.makeText(activity, R.string.register_cancelled, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mDialog.cancel();
            mDialog = null;
            // If the activity is gone, the dialog is still closed, but no message is shown and the
            // pro flag is not set.
            Activity activity = (Activity) mActivity.get();
            if (activity != null) {
                // 200 marks the install as pro, 121 and 122 reject the code, and 300 is the mapped
                // exception; any other code closes the dialog without a message.
                if (result == 200) {
                    SecurePref.getIns(activity).setPro(true);
                    Toast.makeText(activity, R.string.register_success, Toast.LENGTH_LONG).show();
                } else if (result == 121) {
                    Toast.makeText(activity, R.string.key_used, Toast.LENGTH_LONG).show();
                } else if (result == 122) {
                    Toast.makeText(activity, R.string.key_invalid, Toast.LENGTH_LONG).show();
                } else if (result == 300) {
                    Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A touch outside the dialog cannot dismiss it, so it stays up until the task ends or
            // is cancelled.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

}
