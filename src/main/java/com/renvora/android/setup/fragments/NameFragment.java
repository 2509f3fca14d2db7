/*
 * Lets the user name the device and shows the color chosen in the previous step. loadViews picks
 * the image that matches SetupActivity's color word and fades it in. It also wires the button that
 * builds the prefixed name, stores it in SetupActivity, starts a SetNameThread task and two
 * SetLedThread tasks on the setup address, and opens the WiFi setup step. start must run before
 * the view is created, since loadViews reads fonts, the color and the animation context from sa.
 */
package com.renvora.android.setup.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.utils.SettingsManager;
import com.renvora.android.R;
import com.renvora.android.cgi.threads.SetLedThread;
import com.renvora.android.cgi.threads.SetNameThread;
import com.renvora.android.imagepager.InfiniteCarouselAdapter;
import com.renvora.android.setup.SetupActivity;

/**
 * Name chooser fragment. After the user pushes the "next" button the name is sent
 * to ROCKI and the LEDs on the physical ROCKI hardware are switched as a hint
 * for the user. The app then continues with the WiFi setup
 */
public class NameFragment extends Fragment {

    private SetupActivity sa;
    private View curView;
    private TextView rockiName;
    private EditText setup_name;
    private ImageView rockiColorImage;
    private Button submitNameButton;
    private String color;
    private InfiniteCarouselAdapter carouselAdapter;
    private String name;
    private SetNameThread snt;
    private SetLedThread sredlt;
    private SetLedThread sgreenlt;
    /**
     * Result of the last getColorImage call; loadViews reads this field rather than the return
     * value.
     */
    private int image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setup_namefragment, container, false);
        curView = v;
        loadViews();
        return v;
    }

    /**
     * Tests the color word with contains in a fixed order and keeps the first match. A word that
     * matches none of them falls back to the same image as GREEN. The chosen color must be
     * non-null.
     */
    private int getColorImage(){

        String chosenColor = sa.getChosenColor();

        if(chosenColor.contains("GREEN")){
            image = R.drawable.rocki_rocki;
        } else if(chosenColor.contains("YELLOW")){
            image = R.drawable.rocki_yellow;
        } else if(chosenColor.contains("PINK")){
            image = R.drawable.rocki_pink;
        } else if(chosenColor.contains("PURPLE")){
            image = R.drawable.rocki_purple;
        } else if(chosenColor.contains("RED")){
            image =  R.drawable.rocki_red;
        } else if(chosenColor.contains("ORANGE")){
            image = R.drawable.rocki_orange;
        } else if(chosenColor.contains("BLACK")){
            image = R.drawable.rocki_black;
        } else if(chosenColor.contains("DONS")){
            image = R.drawable.rocki_dons;
        } else if(chosenColor.contains("SKIP")){
            image = R.drawable.rocki_skip;
        } else {
            image =  R.drawable.rocki_rocki;
        }
        return image;

    }

    /**
     * Loads all necessary Views and their content
     */
    public void loadViews(){
        rockiName = (TextView) curView.findViewById(R.id.rockiName);
        rockiName.setTypeface(sa.gothamLight);

        rockiColorImage = (ImageView) curView.findViewById(R.id.rockiColorImage);
        // Uses sa as the context. The animation is attached to the image and then started, so the
        // chosen image fades in when the step appears.
        Animation fadeIn = AnimationUtils.loadAnimation(sa, R.anim.fadein);
        getColorImage();
        rockiColorImage.setAnimation(fadeIn);
        rockiColorImage.setImageResource(image);
        rockiColorImage.startAnimation(fadeIn);
        rockiColorImage.setVisibility(View.VISIBLE);
        rockiColorImage = (ImageView) curView.findViewById(R.id.rockiColorImage);

        setup_name = (EditText) curView.findViewById(R.id.setup_name);
        setup_name.setTypeface(sa.gothamLight);

        submitNameButton = (Button) curView.findViewById(R.id.submitNameButton);
        submitNameButton.setTypeface(sa.gothamLight);
        submitNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Example: typing Kitchen gives ROCKI_Kitchen; an empty field still yields the bare
               // prefix.
               name = "ROCKI_" + setup_name.getText().toString();
               sa.setTargetRockiName(name);
               snt = new SetNameThread();
               // All three tasks use plain execute, which from Honeycomb on runs them one at a
               // time in the order submitted: the name first, then the two LED tasks.
               snt.execute(new SettingsManager(getActivity()).getSetupAddress(), name);
               sredlt = new SetLedThread(new SettingsManager(getActivity()).getSetupAddress(), 2, 1);
               sredlt.execute("");
               sgreenlt = new SetLedThread(new SettingsManager(getActivity()).getSetupAddress(), 1, 0);
               sgreenlt.execute("");
               // Advances without waiting for any of the tasks to finish; onDestroy cancels any
               // that are still pending.
               sa.startWiFiSetupFragment();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task exists only after the button was pressed, hence the null checks.
        if(snt != null) {
            snt.cancel(true);
        }
        if(sredlt != null) {
            sredlt.cancel(true);
        }
        if (sgreenlt!=null){
            sgreenlt.cancel(true);
        }
    }

    /**
     * Starts the NameFragment and injects all dependencies
     * @param sa the background {@link com.renvora.android.setup.SetupActivity}
     */
    public void start(SetupActivity sa) {
        this.sa = sa;
    }

}
