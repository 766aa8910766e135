/*
 * Entry screen that either forwards a user with a stored token to the main page or shows a
 * four-page swipeable tutorial whose last page holds Google sign-up, login and sign-up buttons.
 * onCreate builds the Google sign-in client, checks the token, then wires the pager, the circle
 * indicator and a page listener that swaps title and body texts on pages 0 to 2 and shows the
 * buttons on page 3. Page 3, resume and pause each report a transaction type through
 * LastSyncUpdateAsyncTask. A Google sign-in result returns through onActivityResult and goes on to
 * the Google sign-up screen.
 */
package com.cylerex.fcsocial.tutorial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.LastSyncUpdateAsyncTask;
import com.cylerex.fcsocial.customviewpagerindicator.CirclePageIndicator;
import com.cylerex.fcsocial.signup.LoginActivity;
import com.cylerex.fcsocial.signup.PrivacyPolicyActivity;
import com.cylerex.fcsocial.signup.SignUpWithGoogleActivity;
import com.cylerex.fcsocial.signup.SignupActivity;
import com.cylerex.fcsocial.signup.SignupSecondActivity;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.model.Normal;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Random;

/** This activity will show the tutorial images which explains the use of app */
public class TutorialIndicatorActivity extends AppCompatActivity {
    private static final Random RANDOM = new Random();
    TutorialFragmentAdapter mAdapter;
    ViewPager mPager;
    CirclePageIndicator mIndicator;
    Button btnSkipTutorial;
    TextView tvTitle, tvBody, termsCondition;
    View viewLoginSignupButton;
    RelativeLayout relativeLayoutTutorialPage;
    GoogleSignInClient mGoogleSignInClient;

    private int installappReqCounter = 1;
    private boolean isSuccessfulInstallappReqResult = false;
    /**
     * Request code for the Google sign-in activity; onActivityResult matches on it to recognise
     * that result.
     */
    int RC_SIGN_IN = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for the account id, the email and an ID token issued for the server client id in
        // google_auth_server_id; all three are later handed to the Google sign-up screen.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestIdToken(getString(R.string.google_auth_server_id))
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // A non-empty stored token counts as logged in: the main page opens and this activity
        // finishes, and because finish() is called inside onCreate, no layout is inflated on this
        // path.
        if (TaskUtils.isNotEmpty(UserPreferences.getToken(this))) {
            Log.d("Tutorial page", "user already logged in");
            Intent intent = new Intent(TutorialIndicatorActivity.this, MainPageActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_tutorial_view_pager_circle);

            // Runs before the pager is set up; if sign-up info is saved it starts the second
            // sign-up page on top, but this activity keeps building its layout and stays beneath
            // it.
            controlTutorialVisibility();
            mAdapter = new TutorialFragmentAdapter(getSupportFragmentManager());

            // Four pages, matching the four images in the adapter; setCount ignores values outside
            // 1 to 10.
            mAdapter.setCount(4);
            mPager = (ViewPager) findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);

            ////////////////login and register button//////////////////
            viewLoginSignupButton = getLoginSignupButtonView();
            // Hidden until the last page is selected; the page listener toggles it.
            viewLoginSignupButton.setVisibility(View.GONE);

            relativeLayoutTutorialPage = (RelativeLayout) findViewById(R.id.relativeLayoutTutorialPage);
            relativeLayoutTutorialPage.addView(viewLoginSignupButton);
            tvTitle = (TextView) findViewById(R.id.tvTitleText);
            tvBody = (TextView) findViewById(R.id.tvBodyText);
            termsCondition = (TextView) findViewById(R.id.terms_condition);
            termsCondition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TutorialIndicatorActivity.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                }
            });
            btnSkipTutorial = (Button) findViewById(R.id.btnSkipTutorial);
            btnSkipTutorial.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Index 3 is the last of the four pages, so skipping jumps straight to the
                    // login and sign-up page.
                    mPager.setCurrentItem(3);
                }
            });
            mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
            // The page listener below is registered on the indicator, which is linked to the pager
            // here.
            mIndicator.setViewPager(mPager);

            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    Log.d("onPageSelected arg0", "= " + arg0);
                    // Page 3 flips every toggle: the skip button, title and body are hidden while
                    // the buttons and terms link are shown; any other page gives the reverse.
                    btnSkipTutorial.setVisibility(arg0 == 3 ? View.INVISIBLE : View.VISIBLE);
                    viewLoginSignupButton.setVisibility(arg0 == 3 ? View.VISIBLE : View.GONE);
                    termsCondition.setVisibility(arg0 == 3 ? View.VISIBLE : View.GONE);
                    tvTitle.setVisibility(arg0 == 3 ? View.GONE : View.VISIBLE);
                    tvBody.setVisibility(arg0 == 3 ? View.GONE : View.VISIBLE);
                    if (arg0 == 0) {
                        tvTitle.setText(R.string.tutorial_title_1);
                        tvBody.setText(R.string.tutorial_description_1);
                    } else if (arg0 == 1) {
                        tvTitle.setText(R.string.tutorial_title_2);
                        tvBody.setText(R.string.tutorial_description_2);
                    } else if (arg0 == 2) {
                        tvTitle.setText(R.string.tutorial_title_3);
                        tvBody.setText(R.string.tutorial_description_3);
                    } else if (arg0 == 3) {

                        // Each time page 3 is selected, a report with transaction type
                        // signup-login_page is sent, so swiping away and back sends it again.
                        Normal normal = new Normal();
                        normal.setTranType("signup-login_page");

                        LastSyncUpdateAsyncTask task = new LastSyncUpdateAsyncTask(TutorialIndicatorActivity.this, normal);
                        task.execute();
                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // arg0 is the index of the leftmost visible page, so the indicator is hidden
                    // once page 3 fills the screen and shown again as soon as a scroll back toward
                    // page 2 begins.
                    if (arg0 == 3)
                        mIndicator.setVisibility(View.INVISIBLE);
                    else mIndicator.setVisibility(View.VISIBLE);

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sends tutorial_page_resume on every resume, paired with tutorial_page_pause in onPause.
        Normal normal = new Normal();
        normal.setTranType("tutorial_page_resume");

        LastSyncUpdateAsyncTask task = new LastSyncUpdateAsyncTask(TutorialIndicatorActivity.this, normal);
        task.execute();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Normal normal = new Normal();
        normal.setTranType("tutorial_page_pause");

        LastSyncUpdateAsyncTask task = new LastSyncUpdateAsyncTask(TutorialIndicatorActivity.this, normal);
        task.execute();

    }

    /**
     * To add login and signup button to main tutorial layout
     *
     * @return the login and signup view
     */
    private View getLoginSignupButtonView() {
        // The width is 150 dp converted to pixels for this device; the margins are raw pixels.
        LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(TaskUtils.dpToPx(150f, this), LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLayout.setMargins(5, 8, 5, 8);

        Button btnLogin = new Button(this);
        btnLogin.setText(getString(R.string.login));
        btnLogin.setTextColor(getResources().getColor(android.R.color.white));
        btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_fcs));
        btnLogin.setLayoutParams(btnLayout);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openLoginPage();
            }
        });

        Button btnSignUp = new Button(this);
        btnSignUp.setText(getString(R.string.sign_up));
        btnSignUp.setTextColor(getResources().getColor(android.R.color.white));
        btnSignUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_fcs));
        btnSignUp.setLayoutParams(btnLayout);
        // btnLogin, btnSignUp and btnSignUpGmail all hold this one LayoutParams object, so these
        // margins, set after the first call, are the ones every button ends up with.
        btnLayout.setMargins(5, -30, 5, 80);
        btnSignUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("Click", "btnSignUp");
                Intent intent = new Intent(TutorialIndicatorActivity.this, SignupActivity.class);
                startActivity(intent);
            }
        });

        SignInButton btnSignUpGmail = new SignInButton(this);
        btnSignUpGmail.setSize(SignInButton.SIZE_WIDE);
        btnSignUpGmail.setLayoutParams(btnLayout);
        ViewUtils.setGooglePlusButtonText(btnSignUpGmail, getString(R.string.signup_with_google));

        // Launches Google's account picker; the result comes back to onActivityResult under
        // RC_SIGN_IN.
        btnSignUpGmail.setOnClickListener(view -> startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN));

        LinearLayout ll = new LinearLayout(this);
        RelativeLayout.LayoutParams lpRel = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lpRel);
        // Rules are added to the params already set on the layout, centring it horizontally at the
        // bottom of the tutorial page's RelativeLayout it is later added to.
        RelativeLayout.LayoutParams lpRel2 = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        lpRel2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpRel2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll.setLayoutParams(lpRel2);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(10, 10, 10, 60);
        // The Google, login and sign-up buttons, in that order.
        ll.addView(btnSignUpGmail);
        ll.addView(btnLogin);
        ll.addView(btnSignUp);

        return ll;

    }

    /**
     * To open the LoginActivity on clicking Login
     */
    private void openLoginPage() {
        Intent intent = new Intent(TutorialIndicatorActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * If sign up information has been saved in preferences, return the user
     * to the second sign up page.
     */
    private void controlTutorialVisibility() {
        // The presence of the email key alone decides the redirect; other stored values are not
        // checked.
        SharedPreferences signupPrefs = getSharedPreferences("signUpInfo", Context.MODE_PRIVATE);

        if (signupPrefs.contains("email")) {
            Intent intent = new Intent(TutorialIndicatorActivity.this, SignupSecondActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The result is parsed whatever the result code, including a cancel; a failure then
            // shows up as an exception in handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; that and a null
            // pointer are caught and ignored, leaving the user on the tutorial page.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                Intent intent = new Intent(TutorialIndicatorActivity.this, SignUpWithGoogleActivity.class);
                // Email, account id and ID token travel as extras named email, id and token.
                intent.putExtra("email", account.getEmail());
                intent.putExtra("id", account.getId());
                intent.putExtra("token", account.getIdToken());
                startActivity(intent);
            }
        } catch (ApiException | NullPointerException e) {}
    }

}
