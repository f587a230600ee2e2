/*
 * Posted by LoginCheckCallback when a SUCCESS reply carries usertype "0". On the handler, it asks
 * OverridesLoader to show the p_reg1 page of the same activity.
 */
package app.register;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;

public final class RegisterStep1Runnable implements Runnable {
    public final LoginCheckCallback callback;

    public RegisterStep1Runnable(LoginCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        MainActivity activity = this.callback.task.context.activity;
        OverridesLoader switcher = new OverridesLoader(0, activity);
        switcher.showPage(R.id.p_reg1);
    }
}
