/*
 * Shows the settings fragment in the main layout under a toolbar. It then compares the last
 * key-check time stored by PrefsUtil with seven days to decide whether AService must check again.
 */
package wei.xin.wxjl;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The launcher: the settings screen. Starts a key check when none is stored within seven days.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new PrefFragment()).commit();
        }
        // With no stored time the value is 0, so the first launch always starts the check.
        long checked = PrefsUtil.getPrefs(this).getLong(PrefsUtil.KEY_CHECKED, 0);
        if (System.currentTimeMillis() - checked > SecurePref.SEVEN_DAYS) {
            AService.startKey(this);
        }
    }
}
