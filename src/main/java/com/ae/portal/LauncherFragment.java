/*
 * Runs the launch screen in one of two modes, chosen by the application's first-open flag. On a
 * first open, it hides the launch images after two seconds and shows a five-page drawable banner
 * with tab indicators. Otherwise, after two seconds it shows a skip button, a copy-address button
 * and a short countdown. Every exit path sets the static LauncherFinishFlag. It then finishes the
 * host activity if StaticResourceHelper reports ready, or removes only this fragment.
 * onDestroyView withdraws the pending reveal runnable and the countdown so that neither acts on a
 * destroyed view.
 */
package com.ae.portal;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LauncherFragment extends Fragment {
    private static final String TAG = LauncherFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and outlives this fragment. Each of the three exit
     * paths sets it to true before finishing or removing.
     */
    static boolean LauncherFinishFlag = false;
    /**
     * Assigned only in the returning-user branch. onDestroyView uses its null check to tell
     * whether showSkip was ever posted.
     */
    private CountDownTimer timer;
    /**
     * Kept as a field so the exact Runnable instance posted to the handler can be passed to
     * removeCallbacks later.
     */
    private Runnable showSkip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager2 vpBanner = view.findViewById(R.id.vpBanner);
        ImageView imgLaunch = view.findViewById(R.id.imgLaunch);
        ImageView imgStart = view.findViewById(R.id.imgStart);
        TabLayout layoutIndicators = view.findViewById(R.id.layoutIndicators);
        Button btnSkip = view.findViewById(R.id.btnSkip);
        Button btnCopyUrl = view.findViewById(R.id.btnCopyUrl);
        // The first-open branch shows the banner. The else branch shows the countdown and the skip
        // and copy controls.
        if (AeApplication.instance().getIsFirstOpen()) {
            // After 2000 ms both launch images are hidden, leaving the banner pager in view.
            AeApplication.instance().getHandler().postDelayed(() -> {
                imgLaunch.setVisibility(View.GONE);
                imgStart.setVisibility(View.GONE);
            }, 2000);

            // getIdentifier resolves each drawable by name at runtime and returns 0 for a name
            // with no matching resource. The order of the adds is the page order.
            List<Integer> contentList = new ArrayList<>();
            contentList.add(getActivity().getResources().getIdentifier("content_01_thai", "drawable", getActivity().getPackageName()));
            contentList.add(getActivity().getResources().getIdentifier("content_02_thai", "drawable", getActivity().getPackageName()));
            contentList.add(getActivity().getResources().getIdentifier("content_03_thai", "drawable", getActivity().getPackageName()));
            contentList.add(getActivity().getResources().getIdentifier("content_04_thai", "drawable", getActivity().getPackageName()));
            contentList.add(getActivity().getResources().getIdentifier("content_05_thai", "drawable", getActivity().getPackageName()));

            vpBanner.setAdapter(new ViewPagerAdapter(getContext(), contentList, new ViewPagerAdapter.ExperienceNowCallback() {
                @Override
                public void onClick() {
                    // Clearing the flag here makes the next launch take the countdown branch
                    // instead of the banner.
                    AeApplication.instance().setIsFirstOpen(false);
                    LauncherFinishFlag = true;
                    // If resources are ready the whole activity ends. If not, only this fragment
                    // is removed so the host activity can keep going.
                    if (StaticResourceHelper.isReady()) {
                        requireActivity().finish();
                    } else {
                        requireActivity().getSupportFragmentManager().beginTransaction()
                                .remove(LauncherFragment.this)
                                .commit();
                    }
                }
            }));

            // The mediator creates one tab per adapter page, so this requires the adapter set just
            // above. The empty strategy leaves the tabs unlabeled, so they serve only as position
            // dots.
            new TabLayoutMediator(
                    layoutIndicators, vpBanner,
                    new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        }
                    }
            ).attach();

        } else {
            btnCopyUrl.setOnClickListener(v -> {
                try {
                    final ClipboardManager clipMan = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Strips the suffix that showSkip appends to the button label, so only the
                    // address reaches the clipboard.
                    String url = btnCopyUrl.getText().toString().replace(" ก็อปปี้", "");
                    ClipData clip = ClipData.newPlainText("Url", url);
                    clipMan.setPrimaryClip(clip);
                    Toast.makeText(getContext(), "คัดลอก", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            });

            // Total 3200 ms with 1000 ms ticks. The first tick arrives at about 3200 ms left and
            // shows 3/1000 = 3, then 2200 shows 2, then 1200 shows 1. The remaining 200 ms is
            // under one interval, so no further tick comes before onFinish.
            timer = new CountDownTimer(3200, 1000) {

                @SuppressLint("DefaultLocale")
                public void onTick(long millisUntilFinished) {
                    btnSkip.setText(String.format(Locale.getDefault(), "%d ข้าม", millisUntilFinished / 1000));
                }

                public void onFinish() {
                    LauncherFinishFlag = true;
                    // The same exit rule as the banner callback, except that
                    // commitAllowingStateLoss is used because state may already be saved when this
                    // fires.
                    if (StaticResourceHelper.isReady()) {
                        requireActivity().finish();
                    } else {
                        // the countdown may end while the app is in the background
                        requireActivity().getSupportFragmentManager().beginTransaction()
                                .remove(LauncherFragment.this)
                                .commitAllowingStateLoss();
                    }
                }
            };
            // After 2000 ms this swaps the launch image for the buttons and starts the countdown,
            // so an untouched screen exits after about 2000 + 3200 = 5200 ms.
            AeApplication.instance().getHandler().postDelayed(showSkip = () -> {
                        imgLaunch.setVisibility(View.GONE);
                        btnSkip.setVisibility(View.VISIBLE);
                        btnCopyUrl.setVisibility(View.VISIBLE);
                        timer.start();

                        // Prefers the recorded healthy domain. If it is empty, the first home URL
                        // is used, which requires getHomeUrls to hold at least one entry.
                        if (!AppConfig.firstFrontHealthyDomain.isEmpty()) {
                            btnCopyUrl.setText(AppConfig.firstFrontHealthyDomain + " ก็อปปี้");
                        } else {
                            btnCopyUrl.setText(AppConfig.getInstance().getHomeUrls().get(0) + " ก็อปปี้");
                        }
                    },
                    2000);

            btnSkip.setOnClickListener(v -> {
                // Cancelling first stops onFinish from running a second exit after this one.
                timer.cancel();
                LauncherFinishFlag = true;
                if (StaticResourceHelper.isReady()) {
                    requireActivity().finish();
                } else {
                    // A plain commit suffices here because a click only arrives while the fragment
                    // is in the foreground.
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .remove(LauncherFragment.this)
                            .commit();
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is non-null only where showSkip was posted. Removing showSkip keeps it from
        // starting the timer or touching views after the view is gone.
        if (timer != null) {
            AeApplication.instance().getHandler().removeCallbacks(showSkip);
            timer.cancel();
        }
    }
}
