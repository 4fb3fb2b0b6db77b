/*
 * Shows the user's points and withdrawal history, and sends a withdrawal request of 20 to the
 * number typed into paytmNumber. Every method reads the first User row from the Sugar ORM table
 * for the mobile number or points, so that table must hold at least one row, or get(0) throws.
 * onResume starts a history fetch from withdrawhistory.php and shows the stored points. The
 * withdraw button checks the input and a balance of at least 20, then withdrawRequest posts to
 * withdraw.php and, on success, subtracts 20 from the stored points. Both requests share one
 * progress dialog and send view work through runOnUiThread.
 */
package org.ralsalor.referandearn.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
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
import org.ralsalor.referandearn.adapters.WithdrawAdapter;
import org.ralsalor.referandearn.helpers.ApiConfig;
import org.ralsalor.referandearn.helpers.InputValidation;
import org.ralsalor.referandearn.model.User;
import org.ralsalor.referandearn.model.Withdraw;

public class WalletFragment extends Fragment {
    InputValidation inputValidation;
    RecyclerView recyclerView;
    EditText paytmNumber;
    TextView availableMoney;
    Button withdraw;
    WithdrawAdapter mAdapter;
    /**
     * History rows from the latest response; getWithdrawHistory assigns a new list on each fetch.
     */
    List<Withdraw> mList = new ArrayList<>();
    /**
     * Shared by withdrawRequest and getWithdrawHistory, so the title set by withdrawRequest stays
     * on the dialog for later history loads.
     */
    ProgressDialog mProgress;
    private InterstitialAd interstitialAd;


    public WalletFragment() {
        // Required empty public constructor
    }


    public void init(View view) {
        recyclerView = view.findViewById(R.id.history_list);
        availableMoney = view.findViewById(R.id.available_money);
        paytmNumber = view.findViewById(R.id.paytm_number);
        withdraw = view.findViewById(R.id.withdraw);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        customizeActionBar();
        init(view);
        // Must run before the click handler or onResume reads the User table; onResume comes after
        // onCreateView.
        SugarContext.init(getContext());
        mProgress = new ProgressDialog(getContext());
        inputValidation = new InputValidation(getContext());

        withdraw.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Read at tap time, so the points include any deduction saved after an earlier
                // successful withdrawal.
                List<User> mUser = SugarRecord.listAll(User.class);

                // When the check fails, nothing is sent.
                if (!inputValidation.isInputEditTextFilled(paytmNumber, "Enter Paytm Number"))
                {
                    return;
                }
                else if (Integer.valueOf(mUser.get(0).getPoints()) < 20) {
                    Toast.makeText(getContext(), "Mininum amount 20 will be required to withdraw.", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // withdrawRequest only enqueues, so the toast below shows at once, before
                        // the server answers.
                        withdrawRequest();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), "withdraw should be here", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setHasOptionsMenu(true);
        return view;
    }


    public void customizeActionBar() {
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.wallet));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The fetch is asynchronous; the balance below comes from the local User row straight
            // away, not from the server.
            getWithdrawHistory();
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<User> mUser = SugarRecord.listAll(User.class);
        availableMoney.setText(mUser.get(0).getPoints());

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Runs the action on the UI thread, unless the fragment has already left its activity. */
    private void runOnUiThread(Runnable action) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(action);
    }

    public void withdrawRequest() throws IOException {
        mProgress.setTitle("Withdraw request");
        mProgress.setMessage("Please wait while we check your credentials..."); // set message
        mProgress.setCancelable(false);
        mProgress.show();

        // The first stored user supplies the mobile number sent in the form.
        List<User> mUser = SugarRecord.listAll(User.class);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Create request for remote resource.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", mUser.get(0).getMobile())
                .add("amount", "20")
                .add("paytm_number", paytmNumber.getText().toString())
                .build();

        Request request = new Request.Builder()
                .url(ApiConfig.baseUrl() + "withdraw.php")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "SSL handshake timed out", Toast.LENGTH_SHORT).show();
                        Log.e("failure Response", "SSL handshake timed out");
                    }
                });

                // Runs on OkHttp's background thread; the toast is posted to the UI thread, and
                // its text is the same whatever the exception was.
                mProgress.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once, so it is kept as a string.
                String myResponse = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(myResponse);
                    String success = jsonObject.getString("success");

                    Log.e("Data", response.toString());

                    // Only a success value of "1" deducts points locally; any other value just
                    // shows the server's message.
                    if (success.equals("1")){
                        mProgress.dismiss();
                        final String message;

                        message = jsonObject.getString("message");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                Log.e("error", message);
                                // Clears the entered number after a successful request.
                                paytmNumber.setText("");
                            }
                        });

                        // The stored user is read again on the callback thread. Example: points
                        // "25" become 25 - 20 = 5 and are saved as "5".
                        List<User> mUser = SugarRecord.listAll(User.class);
                        int userAmount = Integer.valueOf(mUser.get(0).getPoints()) - 20;
                        mUser.get(0).setPoints(String.valueOf(userAmount));
                        mUser.get(0).save();
                    }
                    else{
                        final String message;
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
                    // Bad JSON or a missing "success" or "message" key ends here, and the points
                    // stay unchanged.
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

    public void getWithdrawHistory() throws IOException {
        // The first stored user supplies the mobile number whose history is asked for.
        List<User> mUser = SugarRecord.listAll(User.class);
        mProgress.setMessage("Loading...");  // set message
        mProgress.setCancelable(false);  // set cancelable to false
        mProgress.show();  // show progress dialog
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Create request for remote resource.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", mUser.get(0).getMobile())
                .build();

        Request request = new Request.Builder()
                .url(ApiConfig.baseUrl() + "withdrawhistory.php")
                .post(formBody)
                .build();

        //created a call and added it to queue

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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
                String myResponse = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(myResponse);
                    String success = jsonObject.getString("success");
                    Log.e("Data", response.toString());

                    if(success.equals("1")) {
                        mProgress.dismiss();

                        // A missing "history" key throws JSONException, which shows the
                        // unexpected-answer toast.
                        JSONArray jsonArray = jsonObject.getJSONArray("history");
                        mList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            Log.e("Data", data.toString());
                            String date = data.getString("date");
                            String status = data.getString("status");
                            String amount = data.getString("amount");

                            // The Withdraw constructor takes amount, status and date, in a
                            // different order from how they are read.
                            mList.add(new Withdraw(amount, status, date));
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Built on the UI thread; an empty "history" array gives an empty
                                // list.
                                mAdapter = new WithdrawAdapter(mList, getContext());
                                recyclerView.setAdapter(mAdapter);
                            }
                        });

                    }
                    else{
                        // On any success value other than "1", the old list stays and the server's
                        // message is shown.
                        mProgress.dismiss();
                        final String message;
                        message = jsonObject.getString("message");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                Log.e("error", message);
                            }
                        });
                    }
                } catch (JSONException e) {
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
