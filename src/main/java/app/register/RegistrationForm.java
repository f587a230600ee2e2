/*
 * Holds the registration screen's activity and a Handler that callbacks post UI work to.
 * validateInput checks the nickname, then the country, then the under-18 answer, then the
 * birthday, and stops at the first problem with one alert.
 */
package app.register;

import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.beltanor.app2.MainActivity;
import com.beltanor.app2.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class RegistrationForm
  {
  /**
   * Bound to the looper of the thread that constructs the form; the response callbacks post their
   * runnables here.
   */
  public final Handler handler=new Handler();
  public MainActivity activity=null;

  public RegistrationForm(MainActivity activity)
    {
    this.activity=activity;
    }

  /**
   * Returns true when the form may go on. Each failing branch only builds its alert, and the
   * shared tail below shows it non-cancelable and returns false. Any new check must either assign
   * builder or return early.
   */
  public boolean validateInput()
    {
    androidx.appcompat.app.AlertDialog.Builder builder;
    String nickname=((EditText)activity.findViewById(R.id.reg_nickname)).getText().toString();
    // Trimming first makes an all-space nickname count as empty, and the length limit applies to
    // the trimmed text.
    nickname=nickname.trim();

    if (nickname.length()<=0)
      {
      builder=new androidx.appcompat.app.AlertDialog.Builder(activity);
      builder.setMessage(R.string.regerr_nickname);
      builder.setPositiveButton(R.string.btn_ok,new EmptyNicknameListener());
      }
    else if (nickname.length()>activity.getResources().getInteger(R.integer.nickname_max))
      {
      builder=new androidx.appcompat.app.AlertDialog.Builder(activity);
      builder.setMessage(R.string.regerr_nicktoolong);
      builder.setPositiveButton(R.string.btn_ok,new NicknameTooLongListener());
      }
    else
      {
      Spinner spCountry=(Spinner)activity.findViewById(R.id.reg_regn);
      // Long.MIN_VALUE is AdapterView.INVALID_ROW_ID, returned when the spinner has nothing
      // selected.
      if (spCountry.getSelectedItemId()==Long.MIN_VALUE)
        {
        builder=new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(R.string.regerr_country);
        builder.setPositiveButton(R.string.btn_ok,new NoCountrySelectedListener());
        }
      else
        {
        // The item id is used directly as an index into countryIds, so it must equal the adapter
        // position; an out-of-range id throws ArrayIndexOutOfBoundsException.
        int spix=(int)spCountry.getSelectedItemId();
        Log.i("registprof","spix:"+Integer.toString(spix));
        Log.i("registprof","countryIDs[spix]:"+activity.countryIds[spix]);
        // An id of 0 or below fails, and any positive id other than 1 passes at once. Only id 1
        // goes on to the under-18 question.
        if (Integer.parseInt(activity.countryIds[spix])<=0)
          {
          builder=new androidx.appcompat.app.AlertDialog.Builder(activity);
          builder.setMessage(R.string.regerr_country);
          builder.setPositiveButton(R.string.btn_ok,new InvalidCountryListener());
          }
        else if (Integer.parseInt(activity.countryIds[spix])!=1)
          return true;
        else
          {
          RadioGroup rg=(RadioGroup)activity.findViewById(R.id.reg_u18);
          if ((rg.getCheckedRadioButtonId()==R.id.reg_u18yes)||(rg.getCheckedRadioButtonId()==R.id.reg_u18no))
            {
            if (rg.getCheckedRadioButtonId()==R.id.reg_u18yes)
              {
              String birthdate=((EditText)activity.findViewById(R.id.reg_birthday)).getText().toString();
              if (normalizeBirthday(birthdate)!=null)
                return true;
              builder=new androidx.appcompat.app.AlertDialog.Builder(activity);
              builder.setMessage(R.string.regerr_birthday);
              builder.setPositiveButton(R.string.btn_ok,new InvalidBirthdayListener());
              }
            else
              return true;
            }
          else
            {
            builder=new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(R.string.regerr_nou18);
            builder.setPositiveButton(R.string.btn_ok,new NoAgeAnswerListener());
            }
          }
        }
      }

    builder.setCancelable(false);
    builder.show();
    return false;
    }

  /**
   * Accepts exactly eight characters in year-month-day order: 20050315 becomes 2005/03/15. Other
   * lengths return null, and null input throws from length().
   */
  public static String normalizeBirthday(String s)
    {
    if (s.length()!=8)
      return null;
    s=s.substring(0,4)+"/"+s.substring(4,6)+"/"+s.substring(6,8);
    DateFormat format=new SimpleDateFormat("yyyy/MM/dd");

    try
      {
      // Non-lenient parsing rejects 20050230 instead of rolling it over into March.
      format.setLenient(false);
      format.parse(s);
      }
    catch (ParseException e)
      {
      Log.i("regprof","parseexeption:"+e.getLocalizedMessage());
      return null;
      }

    return s;
    }
  }
