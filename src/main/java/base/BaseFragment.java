package base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A Fragment that keeps the context and the activity it works with.
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected Activity activity;
}
