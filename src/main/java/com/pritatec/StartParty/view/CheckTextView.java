/*
 * A TextView that flips a selected flag on each click and shows one of two left compound drawables
 * to match, then tells an optional listener. Icons come in as resource ids or drawables, with a
 * size in dp converted to pixels. Until icons are set, a click changes only the flag. setSelect
 * updates the flag and the icon without calling the listener, so only clicks notify it.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.util.DensityUtils;

public class CheckTextView extends TextView implements View.OnClickListener {
	private boolean selected;
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;
	int iconSize;
	public CheckTextView(Context context) {
		super(context);
		selected = false;
		init();
	}

	public CheckTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selected = false;
		init();
	}

	public CheckTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		selected = false;
		init();
	}

	public void setIconResources(int selected,int unselected,int iconSize) {		
		setIcons(getContext().getResources().getDrawable(selected), getContext().getResources().getDrawable(unselected), iconSize);
	}

	public void setIcons(Drawable selected,Drawable unSelected,int iconSize)
	{
		this.iconSize=DensityUtils.dip2px(getContext(), iconSize);
		selectedDrawable = selected;
		unselectedDrawable = unSelected;
		// setCompoundDrawables draws with each drawable's own bounds, so both get square bounds of
		// iconSize pixels here.
		selected.setBounds(0, 0, this.iconSize, this.iconSize);
		unSelected.setBounds(0, 0, this.iconSize, this.iconSize);
		this.setCompoundDrawables(unSelected, null, null, null);
		this.selected = false;
		// Supplying new icons always resets the view to unselected.
		this.setSelect(false);
	}
	
	private void init() {
		// Default of 16 dp; setIcons replaces it with its own size.
		this.iconSize=DensityUtils.dip2px(getContext(), 16);
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The new state is applied to the icon before the listener hears of it.
		if (v == this) {
			selected = !selected;
			setSelect(selected);
			if (selectChangeListener != null) {
				selectChangeListener.onSelectChanged(this, selected);
			}
		}
	}

	public interface OnSelectChangeListener {
		public void onSelectChanged(CheckTextView view, boolean selected);
	}

	private OnSelectChangeListener selectChangeListener;

	public void setOnSelectChangeListener(OnSelectChangeListener listener) {
		this.selectChangeListener = listener;
	}


	public boolean isChecked() {
		return selected;
	}

	public void setSelect(boolean s) {
		selected = s;
		// If there is no drawable for the new state, the current icon stays as it was.
		if (selected && selectedDrawable != null) {
			this.setCompoundDrawables(selectedDrawable, null, null, null);
		}else if(!selected && unselectedDrawable!=null){
			this.setCompoundDrawables(unselectedDrawable, null, null, null);
		}
	}
	
	
}
