package selrara.home.workouts.no.equipment.Coach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import selrara.home.workouts.no.equipment.R;

/**
 * Shows the name, description and YouTube video passed in the arguments "nameExericse", "des" and
 * "videoid".
 */
public class Frag_YoutubeView extends Fragment {
    private String API_KEY = "YOUR_YOUTUBE_API_KEY";
    private String videoid;
    YouTubePlayerFragment youTubePlayerFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_youtube_view, container, false);
        videoid = getArguments().getString("videoid");
        String exercisename = getArguments().getString("nameExericse");
        String des = getArguments().getString("des");
        // Set the title video and description
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(exercisename);
        TextView tv_des = (TextView) view.findViewById(R.id.txt_des);
        tv_des.setText(des);

        // Initialize a Youtube player fragment and play the required video id
        youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        // YouTubePlayerFragment is a platform fragment, so it goes through the activity's platform
        // FragmentManager, not the support one. The commit runs asynchronously.
        getActivity().getFragmentManager().beginTransaction().replace(R.id.youtube_fragment, youTubePlayerFragment, "Youtube").commit();
        youTubePlayerFragment.initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                if (null == youTubePlayer)
                    return;
                // A restored player keeps its video, so loadVideo runs only for
                // a new player.
                if (!wasRestored) {
                    youTubePlayer.loadVideo(videoid);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (youTubePlayerFragment != null) {
            // The player fragment sits in the activity's platform FragmentManager, so it is
            // removed there; only an already destroyed activity, which took it along, throws.
            try {
                getActivity().getFragmentManager().beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }
    }
}
