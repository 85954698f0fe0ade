package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The phonebook's side index: a vertical strip with one letter per section of the contact list,
 * each taking an equal share of the height.
 */
public class CustomLinearLayout extends LinearLayout
{

    public CustomLinearLayout(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * One section per first letter of the sorted column, in list order: each entry is an
     * Object[] {title, list position of its first row}. Names that do not start with a letter go
     * under "#". The cursor is left before its first row.
     */
    public static ArrayList buildSections(Cursor cursor, String column)
    {
        ArrayList sections = new ArrayList();
        ArrayList titles = new ArrayList();
        int index = cursor.getColumnIndex(column);
        if (index >= 0 && cursor.moveToFirst())
        {
            do
            {
                String title = sectionTitle(cursor.getString(index));
                if (!titles.contains(title))
                {
                    titles.add(title);
                    sections.add(new Object[] {
                        title, Integer.valueOf(cursor.getPosition())
                    });
                }
            } while (cursor.moveToNext());
        }
        cursor.moveToPosition(-1);
        return sections;
    }

    public static String sectionTitle(String name)
    {
        if (name == null || name.length() == 0 || !Character.isLetter(name.charAt(0)))
            return "#";
        return name.substring(0, 1).toUpperCase(Locale.ENGLISH);
    }

    /** Shows one letter per section. */
    public void setSections(ArrayList sections)
    {
        removeAllViews();
        for (int i = 0; i < sections.size(); i++)
        {
            TextView letter = new TextView(getContext());
            letter.setText((String)((Object[])sections.get(i))[0]);
            letter.setGravity(Gravity.CENTER);
            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            addView(letter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }
}
