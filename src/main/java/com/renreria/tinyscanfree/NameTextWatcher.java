package com.renreria.tinyscanfree;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the name box only while the box holds text.
 */
class NameTextWatcher implements TextWatcher
{
/**
 * INVISIBLE rather than GONE keeps the button's space in the layout, so the box does not shift
 * when text appears or is cleared.
 */
final Activity_SavePhoto owner;
NameTextWatcher(Activity_SavePhoto owner)
{
	this.owner = owner;
}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (s.length() > 0)
		{
			owner.deleteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			owner.deleteButton.setVisibility(View.INVISIBLE);
		}
	}
}
