/*
 * Adapts the shared list of row maps to the home ListView: the constructor reads replacement
 * strings and a routing title from the stored database row, getView shows each row's name after
 * that replacement together with its url, and a tap opens Albums_Activity or FinalPage depending
 * on which part of the title the url contains. getItem and getItemId return fixed values, so item
 * lookups carry no row data.
 */
package com.syvivio.player;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvivio.player.DB.DatabAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MovSongsAdapter extends BaseAdapter
{
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	String uurl,replacee,title,withreplacee;
	/**
	 * Shared by every getView call and click, so it holds whichever row was bound last.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	DatabAdapter dbhelper;
	Cursor cursor;

	public MovSongsAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) 
	{
		this.context = context;
		data = arraylist;
		// SQL errors and any other failure to read the row, such as a missing row or column, are
		// caught. In those cases replacee, withreplacee and title stay null.
		try
		{
			dbhelper = new DatabAdapter(context);
			dbhelper.open();
			cursor = dbhelper.fetchAlldata();
			replacee = cursor.getString(cursor.getColumnIndexOrThrow("replace"));
			withreplacee = cursor.getString(cursor.getColumnIndexOrThrow("withreplace"));
			title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			cursor.close();
			dbhelper.close();
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}
		catch(RuntimeException eng)
		{
			eng.printStackTrace();
		}
		
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row view is inflated on every call; convertView is not reused.
		View itemView = inflater.inflate(R.layout.homepage, parent, false);
		resultp = data.get(position);		
		TextView songname = (TextView) itemView.findViewById(R.id.name);
		TextView singername = (TextView) itemView.findViewById(R.id.details);
		Typeface face22=Typeface.createFromAsset(context.getAssets(), "ANTQUABI.TTF");
		songname.setTypeface(face22);
		singername.setTypeface(face22);
		songname.setText(resultp.get(Homepage.SONGNAME).replace(replacee,withreplacee));		
		uurl=resultp.get(Homepage.URL);
		singername.setText(uurl);
		
		itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// title holds two markers separated by ",,": "abc,,xyz" gives cont[0] "abc" for
				// album links and cont[1] "xyz" for final-page links; a url containing neither
				// opens nothing.
				String[]cont=title.split(",,");
				// Read again by position because resultp may hold a row bound later by getView.
				resultp = data.get(position);
				String sent=resultp.get(Homepage.URL);				
				if(sent.contains(cont[0]))
				{
				Intent intent = new Intent(context, Albums_Activity.class);		
				// For urls containing 2015 or 2016, "sort=0" becomes "sort=1" before the url is
				// passed on.
				if(sent.contains("2016")||sent.contains("2015"))
				{				
					intent.putExtra("url",sent.replace("sort=0", "sort=1"));			
				}
				else
				{
					intent.putExtra("url",sent);							
				}
				intent.putExtra("titlee",resultp.get(Homepage.SONGNAME).replace(replacee,withreplacee));			
				context.startActivity(intent);
				}
				else if(sent.contains(cont[1]))
				{
					Intent intent = new Intent(context, FinalPage.class);		
					intent.putExtra("url",sent);		
					intent.putExtra("titlee",resultp.get(Homepage.SONGNAME).replace(replacee,withreplacee));			
					context.startActivity(intent);
				}
			}
		});
		return itemView;
	}
}
