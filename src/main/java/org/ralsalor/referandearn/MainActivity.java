/*
 * Main screen whose two buttons swap fragments in main_container through showFragment. Team opens
 * level "1" of the team for the mobile of the first stored User row. Wallet opens the wallet with
 * no arguments. Each swap goes on the back stack, so Back undoes it.
 */
package org.ralsalor.referandearn;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.ralsalor.referandearn.fragments.TeamFragment;
import org.ralsalor.referandearn.fragments.WalletFragment;
import org.ralsalor.referandearn.model.User;

/**
 * The main screen: Team and Wallet open their fragments in main_container. The signed-in user is
 * the first User row, which the sign-in leaves in the database.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sugar ORM is set up here, before any click can read User rows.
        SugarContext.init(this);

        findViewById(R.id.team_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs at least one User row to exist; with none, get(0) throws
                // IndexOutOfBoundsException.
                String mobile = SugarRecord.listAll(User.class).get(0).getMobile();
                showFragment(TeamFragment.newInstance("1", mobile));
            }
        });
        findViewById(R.id.wallet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new WalletFragment());
            }
        });
    }

    /**
     * replace drops whatever fragment was shown, and addToBackStack(null) lets Back restore it.
     * After the first swap, Back leaves the container empty.
     */
    public void showFragment(Fragment fg) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fg).addToBackStack(null).commit();
    }
}
