/*
 * Shows CityBean rows in a ListView, grouped under letter headings taken from each city's sort
 * key. getView reuses rows through a holder kept in the view's tag. A tap anywhere on a row calls
 * selectCity, which posts a SelectCityEvent on the default EventBus and finishes the host screen.
 * The constructor's context must therefore be an Activity.
 */
package com.ralnevia.spot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.entity.city.CityBean;
import com.ralnevia.spot.entity.eventbus.SelectCityEvent;
import com.ralnevia.spot.utils.DebugLogStub;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CityListAdapter extends BaseAdapter
{
	private String tag = "CityListAdapter";
	private Context context = null;
	private List<CityBean> cities = null;
	
	public CityListAdapter(Context context, List<CityBean> cities)
	{
		this.context = context;
		this.cities = cities;
	}
	
	@Override
	public int getCount()
	{
		return cities.size();
	}

	@Override
	public Object getItem(int i)
	{
		return cities.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// The position itself serves as the id, so ids are only stable while the list is
		// unchanged.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		CityViewHolder cityViewHolder = null;
		View contentView = null;
		if (null == view)
		{
			// Inflated without a parent, and the holder is stored as the tag so recycled views
			// skip the lookups below.
			contentView = LayoutInflater.from(context).inflate(R.layout.adp_city_item, null);
			cityViewHolder = new CityViewHolder();
			cityViewHolder.cityLetterText = (TextView)contentView.findViewById(R.id.alpha);
			cityViewHolder.itemView = contentView.findViewById(R.id.v_item);
			cityViewHolder.nameText = (TextView)contentView.findViewById(R.id.name);
			cityViewHolder.phoneText = (TextView)contentView.findViewById(R.id.code);
			cityViewHolder.topLine = contentView.findViewById(R.id.view_item_top_line);
			contentView.setTag(cityViewHolder);
		}
		else
		{
			cityViewHolder = (CityViewHolder)view.getTag();
			contentView = view;
		}

		// A null entry leaves the recycled view showing its previous city and click targets.
		final CityBean city = cities.get(i);
		if (null != city)
		{
			cityViewHolder.nameText.setText(city.getName());
			cityViewHolder.phoneText.setText(city.getPhone());
			String currentLetter = city.getNameSort();
			// Row 0 compares against a single space, so the first city always gets its letter
			// heading unless its sort key is exactly " ".
			String previousLetter = " ";
			if ((i - 1) >= 0)
				previousLetter = cities.get(i - 1).getNameSort();
			// A heading is shown only where the sort key changes from the previous row, which
			// assumes the list is sorted by that key. The top divider line is shown only between
			// rows of the same group.
			if (!previousLetter.equals(currentLetter))
			{
				cityViewHolder.cityLetterText.setVisibility(View.VISIBLE);
				cityViewHolder.cityLetterText.setText(currentLetter);
				cityViewHolder.topLine.setVisibility(View.GONE);
			}
			else
			{
				cityViewHolder.cityLetterText.setVisibility(View.GONE);
				cityViewHolder.topLine.setVisibility(View.VISIBLE);
			}
			// Listeners are set on every bind, replacing any left from the recycled row, so each
			// tap reports the city now shown.
			cityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectCity(city);
				}
			});
			cityViewHolder.nameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectCity(city);
				}
			});
			cityViewHolder.phoneText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectCity(city);
				}
			});
		}
		
		return contentView;
	}
	
	private class CityViewHolder
	{
		TextView cityLetterText;
		View itemView;
		TextView nameText;
		TextView phoneText;

		View topLine;
	}
	
	/**
	 * Logs the choice, posts it to subscribers, then finishes the host. The cast fails if the
	 * context is not an Activity.
	 */
	private void selectCity(CityBean city) {
		DebugLogStub.logInfo(tag, "city.getName() = "+city.getName()+"city.getPhone() = "+city.getPhone()+"city.getLocation() = "+city.getLocation());
		EventBus.getDefault().post(new SelectCityEvent(city.getName(), city.getPhone(), city.getLocation()));
        ((Activity)CityListAdapter.this.context).finish();
    }
}
