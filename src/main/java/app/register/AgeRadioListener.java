/*
 * Shows the birthday field only while the checked id is reg_u18yes. Any other id, including -1
 * after the group is cleared, hides the field but leaves its text as it was.
 */
package app.register;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.beltanor.app2.R;

public final class AgeRadioListener implements RadioGroup.OnCheckedChangeListener
  {
  public final RegistrationForm form;

  public AgeRadioListener(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onCheckedChanged(RadioGroup group,int checkedId)
    {
    Log.i("registprof","radio:"+Integer.toString(checkedId));
    int visibility=(checkedId==R.id.reg_u18yes)?View.VISIBLE:View.INVISIBLE;
    form.activity.findViewById(R.id.v_regbirthday).setVisibility(visibility);
    }
  }
