/*
 * Hosts the login SDK's screens: after the layout is set, it wires the GameSDK obtained from
 * getInstance() to this activity and a new Layout, binds four toggle tabs that each swap a
 * fragment into content_frame, and then chooses the first fragment from the "from" intent extra.
 * setParameter must run before initFragment, since it installs the redirect object that every
 * later getRedirect() call uses. Back navigation, including the toolbar home item and the back
 * key, goes through that redirect rather than the default activity behaviour. The settings popup
 * can be opened from either prefButton or the options menu.
 */
package com.syvinia.loginsdk;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.syvinia.loginsdk.register.LoginWithUpgradeVistor;
import com.syvinia.loginsdk.register.RegisterNormalAcc;
import com.syvinia.loginsdk.register.RegisterVistorAcc;
import com.syvinia.preferences.ChangePasswordFragment;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity {
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();
    /**
     * Still empty when setParameter passes it to isSettingEnable, because nothing in this class
     * puts entries into it first.
     */
    HashMap<String, String> postParam = new HashMap<String,String>();
    ToggleButton btnLogin, btnVistorLogin, btnNormalRegister, btnVistorUpgrade;
    ImageButton backButton, prefButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource ids are looked up by name at runtime through MResource rather than through R
        // constants, and the same pattern is used for every view, menu and container id below.
        setContentView(MResource.getIdByName(getApplication(), "layout", "loginsdk_login"));
        // Order matters here: setParameter installs the redirect, and initHeadingButton assigns
        // the buttons. initFragment needs both, because it calls getRedirect() and
        // setButtonFocusColor/setVisibility.
        setParameter();
        initHeadingButton();
        initFragment();
    }

    /**
     * Returns null when the launching intent carries no "from" extra; initFragment treats that
     * case as a normal login.
     */
    private String initIntent() {
        return getIntent().getStringExtra("from");
    }

    public void initHeadingButton() {
        backButton = findViewById(MResource.getIdByName(getApplication(), "id", "backButton"));
        prefButton = findViewById(MResource.getIdByName(getApplication(), "id", "prefButton"));
        btnVistorLogin = findViewById(MResource.getIdByName(getApplication(), "id", "btnVistorLogin"));
        btnVistorUpgrade = findViewById(MResource.getIdByName(getApplication(), "id", "btnVistorUpgrade"));
        btnLogin = findViewById(MResource.getIdByName(getApplication(), "id", "btnLogin"));
        btnNormalRegister = findViewById(MResource.getIdByName(getApplication(), "id", "btnNormalRegister"));

        // Each tab listener checks its own button with setButtonFocusColor and then replaces
        // content_frame with a new fragment instance, using the class name as the tag.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameSDK.getRedirect().redirectToPrevious();
            }
        });

        prefButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    layout.setPopUpWindow();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btnVistorLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonFocusColor(btnVistorLogin);
                gameSDK.getRedirect().redirectToFragment(new RegisterVistorAcc(), MResource.getIdByName(getApplication(), "id", "content_frame"), "RegisterVistorAcc");
            }
        });

        btnVistorUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonFocusColor(btnVistorUpgrade);
                gameSDK.getRedirect().redirectToFragment(new LoginWithUpgradeVistor(), MResource.getIdByName(getApplication(), "id", "content_frame"), "LoginWithUpgradeVistor");
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonFocusColor(btnLogin);
                gameSDK.getRedirect().redirectToFragment(new LoginFragment(), MResource.getIdByName(getApplication(), "id", "content_frame"), "LoginFragment");
            }
        });

        btnNormalRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonFocusColor(btnNormalRegister);
                gameSDK.getRedirect().redirectToFragment(new RegisterNormalAcc(), MResource.getIdByName(getApplication(), "id", "content_frame"), "RegisterNormalAcc");
            }
        });
    }

    /**
     * Makes the four tabs behave like a radio group. It unchecks all of them and then checks the
     * chosen one. For example, clicking btnLogin leaves only btnLogin checked. The order of the
     * two steps is required, because otherwise the chosen button would be unchecked again by the
     * loop.
     */
    public void setButtonFocusColor(ToggleButton button){
        LinkedList<ToggleButton> list = new LinkedList<>();
        list.add(btnVistorLogin);
        list.add(btnVistorUpgrade);
        list.add(btnLogin);
        list.add(btnNormalRegister);
        for (int i=0; i < list.size(); i++){
            list.get(i).setChecked(false);
        }
        button.setChecked(true);
    }

    public void initFragment(){
        // Chooses the starting screen. With "game" it opens ChangePasswordFragment and hides all
        // tabs and prefButton. With "alert" it opens the visitor-upgrade screen and hides
        // everything except the checked btnVistorUpgrade. Any other value, including null, opens
        // LoginFragment with every tab visible. Putting the literal on the left of equals lets
        // null fall through to the else branch.
        String from = initIntent();

        if("game".equals(from)){
            gameSDK.getRedirect().redirectToFragment(new ChangePasswordFragment(), MResource.getIdByName(getApplication(), "id", "content_frame"), "ChangePasswordFragment");
            setHeaderButtonStyle(View.GONE);
        }
        else if("alert".equals(from)) {
            setButtonFocusColor(btnVistorUpgrade);
            gameSDK.getRedirect().redirectToFragment(new LoginWithUpgradeVistor(), MResource.getIdByName(getApplication(), "id", "content_frame"), "LoginWithUpgradeVistor");
            setUpgradeVistorHeaderButtonStyle(View.GONE);
        }else{
            gameSDK.getRedirect().redirectToFragment(new LoginFragment(), MResource.getIdByName(getApplication(), "id", "content_frame"), "LoginFragment");
            setHeaderButtonStyle(View.VISIBLE);
        }


    }

    /**
     * Sets the same visibility on all four tabs and on prefButton. backButton is left as it is, so
     * the user can still navigate back.
     */
    private void setHeaderButtonStyle(int visibility){
        btnVistorLogin.setVisibility(visibility);
        btnNormalRegister.setVisibility(visibility);
        btnLogin.setVisibility(visibility);
        btnVistorUpgrade.setVisibility(visibility);
        prefButton.setVisibility(visibility);
    }

    /**
     * Like setHeaderButtonStyle, but it leaves btnVistorUpgrade alone so that the upgrade tab
     * stays shown.
     */
    private void setUpgradeVistorHeaderButtonStyle(int visibility){
        btnVistorLogin.setVisibility(visibility);
        btnNormalRegister.setVisibility(visibility);
        btnLogin.setVisibility(visibility);
        prefButton.setVisibility(visibility);
    }

    public GameSDK getGameSDK() {
        return gameSDK;
    }

    public Layout getLayout() {
        return layout;
    }

    /**
     * Wires the SDK and the layout both ways. The SDK acts as its own redirect, which is why later
     * getRedirect() calls reach GameSDK methods.
     */
    public void setParameter() {
        gameSDK.setContext(LoginActivity.this);
        gameSDK.setLayout(layout);
        gameSDK.setRedirect(gameSDK);
        layout.setGameSDK(gameSDK);
        gameSDK.isSettingEnable(postParam);
    }

    public void initHoverButton() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Points the SDK's context back at this activity each time it returns to the foreground.
        gameSDK.setContext(LoginActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MResource.getIdByName(getApplication(), "menu", "main"), menu);
        return true;
    }


    // 此處為返回鍵的回到上一頁，返回鍵也算在標題列按鈕裡
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity is not finished by default; the
        // redirect decides what happens instead.
        gameSDK.getRedirect().redirectToPrevious();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looked up on every call, because the id comes from MResource rather than from a
        // compile-time constant.
        int id = MResource.getIdByName(getApplication(), "id","action_preferences");
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            gameSDK.getRedirect().redirectToPrevious();
            return true;
        }
        if (itemId == id) {
            try {
                layout.setPopUpWindow();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that inflated views get its custom-font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
