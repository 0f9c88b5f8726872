/*
 * Hosts a single Fragment whose class arrives in the launching Intent, optionally with an
 * arguments Bundle and a swipe-to-close layout. The startMe variants and the startMeForResult
 * variants pack the class, arguments and swipe flag as extras. onCreate picks the layout from the
 * flag. On a fresh start it builds the fragment by reflection and adds it to
 * rl_fragment_container. After a recreation it only looks up the fragment the FragmentManager has
 * already restored.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.tortelin.R;

public class OneFragmentActivity extends BaseActivity {


    private static final String EXTRA_FRAGMENT_CLZ = "EXTRA_FRAGMENT_CLZ";
    private static final String EXTRA_PARAMS = "EXTRA_PARAMS";
    private static final String EXTRA_IS_SWIPE_BACK = "EXTRA_IS_SWIPE_BACK";

    /**
     * Stays null if the Intent named no class or if instantiation failed; subclasses should check
     * before using it.
     */
    protected Fragment fragment;

    /**
     * @param fragment 需要加载的Fragment
     * @param params 需要传递给Fragment的参数{@link Fragment#setArguments(Bundle)}
     */
    public static void startMe(@NonNull Activity from, @NonNull Class fragment, @Nullable Bundle params) {
        // Delegates with swipe-back turned off.
        startMe(from, fragment, params, false);
    }

    /**
     * @param fragment 需要加载的Fragment
     * @param params 需要传递给Fragment的参数{@link Fragment#setArguments(Bundle)}
     * @param isSwipeBack 是否使用滑动关闭的布局
     */
    public static void startMe(@NonNull Activity from, @NonNull Class fragment, @Nullable Bundle params, boolean isSwipeBack) {
        // A null activity or class makes the call a silent no-op.
        if (from != null && fragment != null) {
            Intent in = new Intent(from, OneFragmentActivity.class);
            // Class implements Serializable, so the class object itself travels as a serializable
            // extra and is read back with getSerializableExtra.
            in.putExtra(EXTRA_FRAGMENT_CLZ, fragment);
            // A null Bundle is allowed and ends up as the fragment's arguments unchanged.
            in.putExtra(EXTRA_PARAMS, params);
            in.putExtra(EXTRA_IS_SWIPE_BACK, isSwipeBack);

            from.startActivity(in);
        }
    }


    /**
     * @param from 需要开启startActivityForResult方法的 {@Activity} 或 {@Fragment}
     * @param fragment 需要加载的Fragment
     * @param params 需要传递给Fragment的参数{@link Fragment#setArguments(Bundle)}
     * @param requestCode @{@link Activity#onActivityResult(int, int, Intent)}
     */
    public static void startMeForResult(@NonNull Object from, @NonNull Class fragment, @Nullable Bundle params, int requestCode) {
        // Delegates with swipe-back turned off.
        startMeForResult(from, fragment, params, requestCode, false);
    }

    /**
     * @see OneFragmentActivity#startMeForResult(Object, Class, Bundle, int)
     * @param isSwipeBack @see OneFragmentActivity#startMe(Activity, Class, Bundle, boolean)
     */
    public static void startMeForResult(@NonNull Object from, @NonNull Class fragment, @Nullable Bundle params, int requestCode, boolean isSwipeBack) {
        // Any caller that is neither an Activity nor a support Fragment is ignored without error.
        if (from != null
                && (from instanceof Activity || from instanceof Fragment)
                && fragment != null) {

            Intent in = null;
            if (from instanceof Activity) {
                in = new Intent(((Activity) from), OneFragmentActivity.class);
            } else if (from instanceof Fragment) {
                FragmentActivity act = ((Fragment) from).getActivity();
                if (act != null) {
                    in = new Intent(act, OneFragmentActivity.class);
                } else {
                    return;  //Fragment不存在activity,则不处理
                }
            }

            in.putExtra(EXTRA_FRAGMENT_CLZ, fragment);
            in.putExtra(EXTRA_PARAMS, params);
            in.putExtra(EXTRA_IS_SWIPE_BACK,isSwipeBack);

            // Starting from the Fragment itself makes the result arrive in that Fragment's
            // onActivityResult rather than only in its host activity's.
            if (from instanceof Activity) {
                ((Activity) from).startActivityForResult(in, requestCode);
            } else if (from instanceof Fragment) {
                ((Fragment) from).startActivityForResult(in, requestCode);
            }
        }
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layout choices must contain rl_fragment_container, because the fragment is added to
        // and looked up in that id in either case.
        if (getIntent()!=null&&getIntent().getBooleanExtra(EXTRA_IS_SWIPE_BACK,false)){
            setSwipeBackContentView(R.layout.activity_one_fragment);
        }else {
            setContentView(R.layout.activity_one_fragment);
        }

        // After recreation the FragmentManager has already re-added the fragment, so creating a
        // new one here would put two instances in the container.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container);
        } else if (getIntent() != null) {
            Class frag = (Class) getIntent().getSerializableExtra(EXTRA_FRAGMENT_CLZ);
            if (frag != null) {
                try {
                    // The class needs a public no-argument constructor and must be a support
                    // Fragment. Any failure is logged and leaves the container empty.
                    fragment = (Fragment) frag.newInstance();
                    fragment.setArguments(getIntent().getBundleExtra(EXTRA_PARAMS));
                } catch (Exception e) {
                    Log.e("OneFragmentActivity", "Cannot create fragment " + frag.getName(), e);
                }
            }
        }

        // The savedInstanceState check keeps the restored fragment from being added a second time.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rl_fragment_container, fragment)
                    .commit();
        }
    }
}
