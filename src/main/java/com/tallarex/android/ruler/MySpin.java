/*
 * Inflates spinlayout and wires a plus and a minus button that step a screen size by 0.1 and show
 * it in the text field. The field is not focusable, so the buttons are the only way to change the
 * value. Callers embed the public view and read mScreenSize back.
 */
package com.tallarex.android.ruler;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MySpin {
	public MySpin(Context context, double screenSize)
	{
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.spinlayout,
        		null);
		addBtn = (Button)view.findViewById(R.id.AddButton); 
        subBtn = (Button)view.findViewById(R.id.SubButton); 
        numEdit = (EditText)view.findViewById(R.id.NumEditText); 
        numEdit.setFocusable(false);
        mScreenSize = screenSize;
        
        numEdit.setText(""+mScreenSize);
       
        addBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Log.v("btn ","addBtn");
				// The value is scaled to tenths before adding, for example 3.2 becomes (32 + 1) /
				// 10 = 3.3.
				mScreenSize = (mScreenSize * 10 + 1.0) / 10;
				numEdit.setText(""+mScreenSize);
			}
		});

        subBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Log.v("btn ","addBtn");
				// Values of at least 0.1 drop by one tenth, for example 0.1 gives 0.0; anything
				// smaller is set straight to 0, so the size never goes negative.
				if(mScreenSize >= 0.1)
				  mScreenSize = (mScreenSize * 10 - 1.0) / 10;
				else
					mScreenSize = 0;
				numEdit.setText(""+mScreenSize);
			}
		});
        
	}
	public Context mContext;
	public View view;
	public double mScreenSize = 3.2;
	public Button addBtn, subBtn;
    public EditText numEdit;
}
