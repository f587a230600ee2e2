/*
 * Shows or hides the under-18 question when a country is chosen in the spinner. The question is
 * shown only when the country id at the chosen position parses to 1. Every selection hides the
 * birthday field. For any other country the age answer is also cleared, so a stale yes or no does
 * not carry over.
 */
package app.register;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.beltanor.app2.R;

public final class CountrySelectionListener implements AdapterView.OnItemSelectedListener
  {
  public final RegistrationForm form;

  public CountrySelectionListener(RegistrationForm form)
    {
    this.form=form;
    }

  @Override
  public void onItemSelected(AdapterView<?> arg0,View arg1,int pos,long id)
    {
    Log.i("registprof","sp pos:"+Integer.toString(pos));
    Log.i("registprof","sp countryID:"+form.activity.countryIds[pos]);
    View birthdayView=form.activity.findViewById(R.id.v_regu18),birthdayYearView=form.activity.findViewById(R.id.v_regbirthday);
    RadioGroup group=(RadioGroup)form.activity.findViewById(R.id.reg_u18);
    // countryIds holds strings indexed by spinner position; an entry that is not a number makes
    // parseInt throw NumberFormatException here.
    if (Integer.parseInt(form.activity.countryIds[pos])==1)
      {
      birthdayView.setVisibility(View.VISIBLE);
      birthdayYearView.setVisibility(View.INVISIBLE);
      }
    else
      {
      birthdayView.setVisibility(View.INVISIBLE);
      birthdayYearView.setVisibility(View.INVISIBLE);
      group.clearCheck();
      }
    Log.i("registprof","sp radio:"+Integer.toString(group.getCheckedRadioButtonId()));
    }

    @Override
  public void onNothingSelected(AdapterView<?> arg0)
    {
    }
  }
