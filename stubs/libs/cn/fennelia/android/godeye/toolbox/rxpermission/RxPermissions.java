/* Stand-in for the RxPermissions copy bundled in the unserved AndroidGodEye toolbox: asks Android for
 * the permissions through a headless fragment of the activity and emits, once the answer is back,
 * whether all were granted (at once when they are already). */
package cn.fennelia.android.godeye.toolbox.rxpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                AskFragment ask = new AskFragment();
                ask.permissions = permissions;
                ask.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(ask, "RxPermissions").commitAllowingStateLoss();
            }
        });
    }

    public static class AskFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            boolean granted = true;
            for (String p : permissions) {
                granted &= getActivity().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) answer(true);
            else requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            answer(granted);
        }

        private void answer(boolean granted) {
            emitter.onNext(granted);
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
