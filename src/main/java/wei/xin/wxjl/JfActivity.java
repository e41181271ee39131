/*
 * Main points screen. onCreate fetches the server config, registers the Youmi and Qumi helpers,
 * queues an AService sync, wires the provider and edit buttons, and registers syncReceiver for the
 * local sync broadcast. Each onResume redraws the point totals and runs checkPoints. checkPoints
 * queries each provider and queues AService work when a provider's total is above the stored one;
 * it then shows the stored app text. The exchange button runs ExchangeTask on
 * OfferHelper.exchangeKey and turns the returned code into a toast. Of all AService work, only the
 * sync result comes back here, through syncReceiver.
 */
package wei.xin.wxjl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dow.android.DOW;
import cn.dow.android.listener.DataListener;
import cn.waps.AppConnect;
import cn.waps.AppListener;
import cn.waps.UpdatePointsListener;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.weijingli.DevInit;
import com.weijingli.GetTotalMoneyListener;

import java.lang.ref.WeakReference;

import xm.w.ts.os.PointsManager;

public class JfActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView pointsView;
    private TextView dhmView;
    private TextView appsInfoView;
    private ExchangeTask exchangeTask;
    private SharedPreferences prefs;
    /**
     * This is the same singleton that AService reads from and writes to.
     */
    private PointsStore pointsStore;

    /**
     * A broadcast without the result extra counts as a failed sync.
     */
    BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncResult(intent.getBooleanExtra("wei.xin.wxjl.result", false));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jf);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The config is fetched only while no update is flagged. An up_version of 1 sets the flag,
        // and once it is set checkPoints skips every point query.
        if (!PrefsUtil.isUpdateRequired(this)) {
            ServerHelper.fetchConfig(this, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (avObject != null) {
                        int v = avObject.getInt("up_version");
                        if (v == 1) {
                            PrefsUtil.setUpdateRequired(getApplicationContext());
                        }

                    }
                }
            });
        }

        // This registration is paired with unregister in onDestroy.
        YoumiHelper.register(this, null);

        QumiHelper.init(this);
        if (LocationPrefs.isAllowed(this)) {
            // The first sync is queued only when this check passes. The sync button queues one
            // regardless, but AService drops it when the check fails.
            AService.startSync(this);
        }
        prefs = PrefsUtil.getPrefs(this);
        pointsStore = PointsStore.getInstance(this);
        pointsView = (TextView) findViewById(R.id.current_points);
        dhmView = (TextView) findViewById(R.id.dhm);
        appsInfoView = (TextView) findViewById(R.id.apps_info);

        findViewById(R.id.zcm).setOnClickListener(this);

        findViewById(R.id.youmi).setOnClickListener(this);
        findViewById(R.id.youmi_edit).setOnClickListener(this);
        findViewById(R.id.qumi).setOnClickListener(this);
        findViewById(R.id.qumi_edit).setOnClickListener(this);
        findViewById(R.id.domob).setOnClickListener(this);
        findViewById(R.id.domob_edit).setOnClickListener(this);
        findViewById(R.id.dianjoy).setOnClickListener(this);
        findViewById(R.id.dianjoy_edit).setOnClickListener(this);
        findViewById(R.id.waps).setOnClickListener(this);
        findViewById(R.id.waps_edit).setOnClickListener(this);
        findViewById(R.id.sync).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("wei.xin.wxjl.receiver.SYNC");

        // Registered on the application context, with the matching unregister in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(syncReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YoumiHelper.unregister(this, null);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(syncReceiver);
        // A running exchange goes on, but its dialog closes with this screen's window.
        if (exchangeTask != null && exchangeTask.dialog != null) {
            exchangeTask.dialog.dismiss();
        }
    }

    public void queryWapsPoints() {
        AppConnect.getInstance(this).getPoints(new UpdatePointsListener() {
            @Override
            public void getUpdatePoints(String s, int total) {
                float old = pointsStore.getWapsPoints();
                // total is the full Waps balance, and only an increase is forwarded. Example: with
                // 100 stored and a total of 150, the toast shows 50.0, because old is a float, and
                // startWaps receives 150.
                if (old < total) {
                    Toast.makeText(JfActivity.this, "获取到" + (total - old) + "万普积分", Toast.LENGTH_LONG)
                            .show();
                    AService.startWaps(getApplicationContext(), total);
                }
            }

            @Override
            public void getUpdatePointsFailed(String s) {
                Toast.makeText(JfActivity.this, getResources().getString(R.string.get_waps_points_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkPoints() {
        // All three conditions must hold, or no provider is queried.
        if (!PrefsUtil.isUpdateRequired(this) && LocationPrefs.isAllowed(this) && DomobHelper.enabled) {
            DOW.getInstance(this).checkPoints(new DataListener() {

                @Override
                public void onResponse(Object... result) {
                    // The total is taken from result[1] as a Double and is narrowed to float for
                    // the service.
                    double total = (Double) result[1];
                    if (pointsStore.getDomobPoints() < total) {
                        AService.startDomob(getApplicationContext(), (float) total, null);
                    }
                }

                @Override
                public void onError(String msg) {
                }

            });
            DevInit.getTotalMoney(this, new GetTotalMoneyListener() {
                @Override
                public void getTotalMoneySuccessed(String currencyName, long totalMoney) {
                    // The long total is compared against the stored float and then passed on as a
                    // float.
                    if (pointsStore.getDianjoyPoints() < totalMoney) {
                        AService.startDian(getApplicationContext(), totalMoney);
                    }

                }

                @Override
                public void getTotalMoneyFailed(String error) {
                    Toast.makeText(JfActivity.this, getResources().getString(R.string.get_dianjoy_points_failed, error), Toast.LENGTH_SHORT).show();
                }
            });
            float points = PointsManager.getInstance(this).queryPoints();
            // Below 1, nothing is spent. The amount is forwarded only if spendPoints succeeds.
            // Example: a balance of 250 is spent and 250 goes to handleYoumi, which stores it
            // because it is not below -99.
            if (points >= 1) {
                boolean ok = PointsManager.getInstance(this).spendPoints(points);
                if (ok) {
                    AService.startYoumi(this, points, null);
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePointsText();
        checkPoints();

        showInstalledApps();
    }

    /**
     * Unstored entries show placeholder text, and mid is not shown. The argument order ym, qm, dj,
     * waps, dm must match the placeholders in installed_apps_info.
     */
    private void showInstalledApps() {
        // A key with no stored value shows the placeholder text instead.
        String ym = prefs.getString("ym", "尚未通过该方式安装应用");
        String dm = prefs.getString("dm", "尚未通过该方式安装应用");
        String dj = prefs.getString("dj", "尚未通过该方式安装应用");
        String waps = prefs.getString("waps", "尚未通过该方式安装应用");
        String qm = prefs.getString("qm", "尚未通过该方式安装应用");

        String str = getResources().getString(R.string.installed_apps_info, ym, qm, dj, waps, dm);
        appsInfoView.setText(str);
    }

    protected void showDhmCode() {
        String str = PointsStore.getInstance(this).getDhmKey();
        // An empty key leaves the view's text and visibility unchanged.
        if (!TextUtils.isEmpty(str)) {
            dhmView.setText(getResources().getString(R.string.dhm_text, str));
            dhmView.setVisibility(View.VISIBLE);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.youmi:
                YoumiHelper.showOffers(this);
                break;
            case R.id.youmi_edit:
                openEditor(1);
                break;
            case R.id.domob:
                DomobHelper.showOffers(this);
                break;
            case R.id.domob_edit:
                openEditor(2);
                break;
            case R.id.dianjoy:
                DevInit.showOffers(this);
                break;
            case R.id.dianjoy_edit:
                openEditor(3);
                break;
            case R.id.waps:
                WapsHelper.showOffers(this, new AppListener() {
                    @Override
                    public void onOffersClose() {
                        super.onOffersClose();
                        // When the Waps offers screen closes, its balance is queried again.
                        queryWapsPoints();
                    }
                });
                break;
            case R.id.waps_edit:
                openEditor(5);
                break;
            case R.id.qumi:
                QumiHelper.showOffers();
                break;
            case R.id.qumi_edit:
                openEditor(6);
                break;
            case R.id.zcm:
                startExchange();
                break;
            case R.id.sync:
                AService.startSync(this);
                break;
        }
    }

    /**
     * The type numbers follow EditorActivity's mapping. Type 4 is never opened from this screen.
     */
    private void openEditor(int type) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("extra_type", type);
        startActivity(intent);
    }

    private void startExchange() {
        float diff = pointsStore.getTotalPoints() - pointsStore.getUsedPoints();
        // Example: with a total of 50000 and 25000 used, the difference of 25000 is below 30000,
        // so only the toast is shown and no task starts.
        if (diff < 30000) {
            Toast.makeText(this, R.string.dhm_no_more_points, Toast.LENGTH_SHORT).show();
            return;
        }
        // An earlier exchange that has not been cancelled is cancelled, with interruption allowed,
        // before the new one starts.
        if (exchangeTask != null && !exchangeTask.isCancelled()) {
            exchangeTask.cancel(true);
        }
        exchangeTask = new ExchangeTask(this);
        exchangeTask.execute();
    }

    private void onSyncResult(boolean success) {
        if (success) {
            // The totals are redrawn only on success; a failed sync only shows its toast.
            updatePointsText();
            Toast.makeText(this, R.string.sync_jf_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.sync_jf_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void updatePointsText() {
        // The current, total and used values are formatted, in that order, into R.string.points.
        pointsView.setText(getString(R.string.points, pointsStore.getCurrentPoints(), pointsStore.getTotalPoints(), pointsStore.getUsedPoints()));
    }

    /**
     * The Integer result is a code from OfferHelper.exchangeKey, or 10 when the activity has
     * already been collected.
     */
    static class ExchangeTask extends AsyncTask<Void, Void, Integer> {
        private WeakReference<JfActivity> activityRef;

        private ProgressDialog dialog;

        ExchangeTask(JfActivity activity) {
            activityRef = new WeakReference<>(activity);
            dialog = new ProgressDialog(activity);
            dialog.setTitle("兑换中");
            dialog.setMessage("正在兑换 兑换码，请稍后...");
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Integer i) {
            finishExchange(i);
        }

        protected void finishExchange(Integer code) {
            super.onPostExecute(code);
            dialog.cancel();
            dialog = null;

            JfActivity activity = activityRef.get();
            if (activity != null) {
                // Codes 8 and 12 show the stored key in different messages, 10 shows an error, and
                // 33 shows the not-enough-points message. Any other code shows no toast. Every
                // code then refreshes the key view and the totals.
                if (code == 8) {
                    String key = PointsStore.getInstance(activity).getDhmKey();
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.dhm_already_tips, key),
                            Toast.LENGTH_LONG).show();
                } else if (code == 10) {
                    Toast.makeText(activity, R.string.dhm_error, Toast.LENGTH_LONG).show();
                } else if (code == 33) {
                    Toast.makeText(activity, R.string.dhm_no_more_points, Toast.LENGTH_LONG)
                            .show();
                } else if (code == 12) {
                    String key = PointsStore.getInstance(activity).getDhmKey();
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.dhm_tips, key),
                            Toast.LENGTH_LONG).show();
                }
                activity.showDhmCode();
                activity.updatePointsText();
                // The field is cleared only while the activity still exists.
                activity.exchangeTask = null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.cancel();
            dialog = null;
            Activity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, R.string.cancel_dhm_key, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            JfActivity activity = activityRef.get();
            if (activity == null) {
                // With the activity gone, finishExchange also finds no activity, so this code
                // produces no toast.
                return 10;
            }
            return OfferHelper.exchangeKey(activity);
        }
    }

}
