/*
 * Lets the user pick one of nine ROCKI colors from a looping image pager and sends the choice to
 * the device. onCreateView builds the views through loadViews and then starts a SetLedThread task
 * on the setup address. The pager callbacks keep two counters: the raw pager position, used by the
 * arrow buttons, and that position reduced to 0..8, used for the color lookup. Submit turns the
 * index into a color word, sends it with a SetColorThread task, saves it in SetupActivity and
 * opens the name step. start must run first, since loadViews reads fonts from sa.
 */
package com.renvora.android.setup.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvora.android.utils.SettingsManager;
import com.renvora.android.R;
import com.renvora.android.cgi.threads.SetColorThread;
import com.renvora.android.cgi.threads.SetLedThread;
import com.renvora.android.imagepager.InfiniteCarouselAdapter;
import com.renvora.android.imagepager.RockiCarouselAdapter;
import com.renvora.android.setup.SetupActivity;

/**
 * ColorFragment that provides the color chooser.
 * The view is represented by a {@link android.support.v4.view.ViewPager} with 9
 * different rockis. Scrolling through those rockis and pushing the submit button
 * sends the selected color to ROCKI, stores it in the SetupActivity and continues
 * with the name setup
 */
public class ColorFragment extends Fragment {

    private SetupActivity sa;
    private View curView;
    private TextView rockiColor;
    private TextView ledText;
    private ViewPager rockiPager;
    private PagerAdapter rockiAdapter;
    private InfiniteCarouselAdapter carouselAdapter;
    private ImageButton left;
    private ImageButton right;
    /**
     * Raw pager position last reported by onPageScrolled. The arrow buttons step from it, so it is
     * not reduced into the 0..8 range.
     */
    private int currentCarousel;
    /**
     * Index into the nine images, labels and color words. It starts at 0, so submitting without
     * scrolling sends GREEN.
     */
    private int pageSelected;
    private Button submitColorButton;
    private String color;
    private int imageColor;
    private SetColorThread sct;
    private SetLedThread slt;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.setup_colorfragment, container, false);
        curView = v;
        loadViews();

        slt = new SetLedThread(new SettingsManager(getActivity()).getSetupAddress(), 2, 0);
        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
        // executor, so the thread pool is used to let this task run alongside other tasks; older
        // versions use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            slt.executeOnExecutor(SetLedThread.THREAD_POOL_EXECUTOR, "");
        } else {
            slt.execute("");
        }

        return v;
    }

    /**
     * Loads all necessary Views and their content
     */
    public void loadViews() {
        rockiColor = (TextView) curView.findViewById(R.id.rockiColor);
        rockiColor.setTypeface(sa.gothamLight);

        ledText  = (TextView) curView.findViewById(R.id.ledText);
        ledText.setTypeface(sa.gothamMedium);
        ledText.setVisibility(View.VISIBLE);

        rockiPager = (ViewPager) curView.findViewById(R.id.rockiPager);
        // The image order must match the label order below and the index chain in the submit
        // handler. For example, index 4 is the red image, the Hot Chili Peppers RED label and the
        // color word RED.
        rockiAdapter = new RockiCarouselAdapter(this,
                new int[]{
                        R.drawable.rocki_rocki,
                        R.drawable.rocki_yellow,
                        R.drawable.rocki_pink,
                        R.drawable.rocki_purple,
                        R.drawable.rocki_red,
                        R.drawable.rocki_orange,
                        R.drawable.rocki_black,
                        R.drawable.rocki_dons,
                        R.drawable.rocki_skip
                },
                new String[]{
                        "ROCKI GREEN",
                        "Submarine YELLOW",
                        "Pink Punk PINK",
                        "Deep PURPLE",
                        "Hot Chili Peppers RED",
                        "Clockwork ORANGE",
                        "Paint it BLACK",
                        "D.O.N.S",
                        "Skip & Die"
                    });


        // The wrapper lets the pager loop past the ninth image. onPageSelected reduces any
        // position at or beyond nine back into range.
        carouselAdapter = new InfiniteCarouselAdapter(rockiAdapter);
        rockiPager.setAdapter(carouselAdapter);

        left = (ImageButton) curView.findViewById(R.id.left);
        right = (ImageButton) curView.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevPage();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });

        rockiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
               pageSelected = position;
               // Example: position 11 with 9 items gives 11 % 9 = 2, the pink entry; positions
               // below 9 are used as they are.
               if (pageSelected >= rockiAdapter.getCount()) {
                   pageSelected = pageSelected % rockiAdapter.getCount();
               }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               // Called repeatedly while scrolling, so currentCarousel follows the first page
               // being displayed rather than only settled selections.
               currentCarousel = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        submitColorButton = (Button) curView.findViewById(R.id.submitColorButton);
        submitColorButton.setTypeface(sa.gothamLight);
        submitColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the reduced index to the device color word. An index outside 0..8 leaves
                // color at its previous value.
                if (pageSelected == 0) {
                    color = "GREEN";
                } else if (pageSelected == 1) {
                    color = "YELLOW";
                } else if (pageSelected == 2) {
                    color = "PINK";
                } else if (pageSelected == 3) {
                    color = "PURPLE";
                } else if (pageSelected == 4) {
                    color = "RED";
                } else if (pageSelected == 5) {
                    color = "ORANGE";
                } else if (pageSelected == 6) {
                    color = "BLACK";
                } else if (pageSelected == 7) {
                    color = "DONS";
                } else if (pageSelected == 8){
                    color = "SKIP";
                }
                // A new task is created on each press, because an AsyncTask instance can be
                // executed only once.
                sct = new SetColorThread();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    sct.executeOnExecutor(SetColorThread.THREAD_POOL_EXECUTOR, new SettingsManager(getActivity()).getSetupAddress(), color);
                } else {
                    sct.execute(new SettingsManager(getActivity()).getSetupAddress(), color);
                }

                // The screen advances right after the task starts, without waiting for its result.
                // NameFragment.getColorImage later reads this word back through getChosenColor to
                // pick its image.
                sa.setChosenColor(color);
                sa.startNameFragment();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sct exists only after submit was pressed, hence the null check.
        if(sct != null){
            sct.cancel(true);
        }
        if(slt != null){
            slt.cancel(true);
        }
    }

    /**
     * One step back in the picture array
     */
    public void prevPage() {
        // Steps from the raw pager position rather than pageSelected, so the carousel keeps
        // looping. The resulting page change updates pageSelected.
        currentCarousel --;
        rockiPager.setCurrentItem(currentCarousel, true);
    }

    /**
     * One step forward in the picture array
     */
    public void nextPage() {
        currentCarousel ++;
        rockiPager.setCurrentItem(currentCarousel, true);
    }

    /**
     * Starts the ColorFragment and injects all dependencies
     * @param sa the background {@link com.renvora.android.setup.SetupActivity}
     */
    public void start(SetupActivity sa) {
        this.sa = sa;
    }
}
