/*
 * Shows the referrals at one level of a referral tree, using the level and referral passed to
 * newInstance and read back in onCreate. onCreateView sets up the views, the Sugar ORM and the
 * progress dialog, then calls setTeam. For level "1", getTeam posts the referral to team.php,
 * replaces the whole local Team table with the returned rows and lists those that name the
 * referral. Levels 2 to 7 make no network call: they list the rows in that stored table that name
 * the given referral. Network callbacks run on OkHttp's background thread and pass all view work
 * to runOnUiThread.
 */
package org.ralsalor.referandearn.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarContext;
import com.orm.SugarRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralsalor.referandearn.R;
import org.ralsalor.referandearn.adapters.RecyclerViewAdapter;
import org.ralsalor.referandearn.helpers.ApiConfig;
import org.ralsalor.referandearn.model.Team;

public class TeamFragment extends Fragment {
    /**
     * Argument keys; newInstance and onCreate must use the same keys, or onCreate reads null.
     */
    private static final String ARG_LEVEL = "level";
    private static final String ARG_REFERRAL = "referral";
    /**
     * Holds "1" to "7" and is matched against string cases in setTeam; it stays null if the
     * fragment is built without newInstance, and a switch on a null String throws
     * NullPointerException.
     */
    private String mLevel;
    /**
     * At level 1 this is sent to the server as the "mobile" field and also filters the response;
     * at deeper levels it is the referral whose direct referrals are listed.
     */
    private String mReferral;
    private RecyclerView recyclerView;
    private TextView levelReferral;
    /**
     * Level 1 rows from the latest server response; getTeam assigns a new list each time rather
     * than clearing this one.
     */
    List<Team> mList = new ArrayList<>();
    /**
     * Deeper-level rows copied from the local table; setTeam clears it first so rows from an
     * earlier call don't pile up.
     */
    List<Team> mFilterList = new ArrayList<>();
    private RecyclerViewAdapter mAdapter;
    /**
     * One dialog, created in onCreateView, shown by getTeam and dismissed on every response path
     * of its callback.
     */
    ProgressDialog mProgress;

    public TeamFragment() {
        // Required empty public constructor
    }

    public void init(View view) {
        recyclerView = view.findViewById(R.id.team_list);
        levelReferral = view.findViewById(R.id.level_text);
    }

    /**
     * Values go into the arguments Bundle rather than constructor fields because the system keeps
     * a fragment's arguments when it recreates the fragment.
     */
    public static TeamFragment newInstance(String level, String referral) {
        TeamFragment fragment = new TeamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LEVEL, level);
        args.putString(ARG_REFERRAL, referral);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLevel = getArguments().getString(ARG_LEVEL);
            mReferral = getArguments().getString(ARG_REFERRAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_team_list, container, false);
        // The order matters: init must run before setTeam because setTeam writes to levelReferral
        // and recyclerView, and mProgress and SugarContext must exist first because getTeam shows
        // the dialog and setTeam reads the Sugar table.
        customizeActionBar();
        init(view);
        mProgress = new ProgressDialog(getContext());
        SugarContext.init(getContext());
        setTeam();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setTeam() {
        mFilterList.clear();
        // Reads the whole Team table, which only the level 1 response fills; if it is empty, every
        // deeper level shows an empty list.
        List<Team> teamUser = SugarRecord.listAll(Team.class);

        switch (mLevel) {
            case "1":
                levelReferral.setText("Your level 1 Referrals");
                try {
                    getTeam();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case "2":
                levelReferral.setText("Level 2 Referrals from " + mReferral);
                // Example: stored rows (B, referral A) and (C, referral B); with mReferral "A"
                // only B is listed, with "B" only C. Matches are copied into new Team objects and
                // are not saved.
                for (Team user : teamUser)
                    if (user.getReferral().equals(mReferral))
                        mFilterList.add(new Team(user.getPhone(), user.getReferral(), user.getDesc()));
                mAdapter = new RecyclerViewAdapter(mFilterList, getContext(), RecyclerViewAdapter.LEVEL2);
                break;
            case "3":
                levelReferral.setText("Level 3 Referrals from " + mReferral);
                for (Team user : teamUser)
                    if (user.getReferral().equals(mReferral))
                        mFilterList.add(new Team(user.getPhone(), user.getReferral(), user.getDesc()));
                mAdapter = new RecyclerViewAdapter(mFilterList, getContext(), RecyclerViewAdapter.LEVEL3);
                break;
            case "4":
                levelReferral.setText("Level 4 Referrals from " + mReferral);
                for (Team user : teamUser)
                    if (user.getReferral().equals(mReferral))
                        mFilterList.add(new Team(user.getPhone(), user.getReferral(), user.getDesc()));
                mAdapter = new RecyclerViewAdapter(mFilterList, getContext(), RecyclerViewAdapter.LEVEL4);
                break;
            case "5":
                levelReferral.setText("Level 5 Referrals from " + mReferral);
                for (Team user : teamUser)
                    if (user.getReferral().equals(mReferral))
                        mFilterList.add(new Team(user.getPhone(), user.getReferral(), user.getDesc()));
                mAdapter = new RecyclerViewAdapter(mFilterList, getContext(), RecyclerViewAdapter.LEVEL5);
                break;
            case "6":
                levelReferral.setText("Level 6 Referrals from " + mReferral);
                for (Team user : teamUser)
                    if (user.getReferral().equals(mReferral))
                        mFilterList.add(new Team(user.getPhone(), user.getReferral(), user.getDesc()));
                mAdapter = new RecyclerViewAdapter(mFilterList, getContext(), RecyclerViewAdapter.LEVEL6);
                break;
            case "7":
                levelReferral.setText("Level 7 Referrals from " + mReferral);
                for (Team user : teamUser)
                    if (user.getReferral().equals(mReferral))
                        mFilterList.add(new Team(user.getPhone(), user.getReferral(), user.getDesc()));
                mAdapter = new RecyclerViewAdapter(mFilterList, getContext(), RecyclerViewAdapter.LEVEL7);
                break;
        }
        // If mLevel matches no case, mAdapter keeps its previous value, and a null adapter leaves
        // the list empty.
        recyclerView.setAdapter(mAdapter);
    }

    public void customizeActionBar() {
        // The host activity must be an AppCompatActivity, or the cast throws ClassCastException;
        // only the action bar itself is checked for null.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.team));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in customizeActionBar acts as back; the item still goes on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Runs the action on the UI thread, unless the fragment has already left its activity. */
    private void runOnUiThread(Runnable action) {
        // getActivity returns null once the fragment is detached, so a late network callback's UI
        // work is dropped instead of crashing.
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(action);
    }

    public void getTeam() throws IOException {
        // Not cancelable, so the user cannot close it; only the callback closes it.
        mProgress.setMessage("Loading...");  // set message
        mProgress.setCancelable(false);  // set cancelable to false
        mProgress.show();  // show progress dialog
        // A new client is built on each call, with 30-second connect, write and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Create request for remote resource.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", mReferral)
                .build();

        Request request = new Request.Builder()
                .url(ApiConfig.baseUrl() + "team.php")
                .post(formBody)
                .build();

        //created a call and added it to queue

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The toast text is the same whatever the exception was.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "SSL handshake timed out", Toast.LENGTH_SHORT).show();
                        Log.e("failure Response", "SSL handshake timed out");
                    }
                });

                mProgress.dismiss();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String message;
                // The body can be read only once, so it is kept as a string for parsing.
                String myResponse = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(myResponse);
                    // getString converts a numeric 1 to "1", so either form matches; a missing key
                    // throws JSONException and lands in the catch.
                    String success = jsonObject.getString("success");
                    Log.e("Data", response.toString());

                    if(success.equals("1")) {
                        mProgress.dismiss();

                        JSONArray jsonArray = jsonObject.getJSONArray("team");
                        Log.e("teamData", jsonArray.toString());
                        // The table is emptied before saving, so it holds only the latest
                        // response, and levels 2 to 7 read from it.
                        SugarRecord.deleteAll(Team.class);

                        mList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);

                            String mobile = data.getString("mobile");
                            String referral = data.getString("referral");
                            // Every row is saved, but only rows naming mReferral are listed here.
                            // Example: mReferral "A", rows (B, A) and (C, B): both are saved, B is
                            // listed, and C appears when level 2 is opened for B.
                            new Team(mobile, referral, "Click to see next level referrals").save();
                            if (referral.equals(mReferral))
                                mList.add(new Team(mobile, referral, "Click to see next level referrals"));
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                levelReferral.setText("Your level 1 Referrals");
                                // The adapter is built inside the runnable because views may only
                                // be touched on the main thread.
                                mAdapter = new RecyclerViewAdapter(mList, getContext(), RecyclerViewAdapter.LEVEL1);
                                recyclerView.setAdapter(mAdapter);
                            }
                        });

                    } else {
                        // Any success value other than "1" shows the server's message instead of a
                        // list.
                        message = jsonObject.getString("message");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                Log.e("error", message);
                            }
                        });

                        mProgress.dismiss();
                    }
                } catch (JSONException e) {
                    // Bad JSON or a missing "team", "mobile" or "referral" key ends here; rows
                    // saved before the error remain in the table.
                    e.printStackTrace();
                    mProgress.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Unexpected answer from the server", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
