/*
 * Backs an Android list of DMS devices, filling each row with the device's friendly name and IP in
 * brackets and, when the device reports a non-empty image URL, an icon fetched by RemoteImageView.
 * The constructor keeps the caller's list itself rather than a copy, and rows are recycled through
 * the view passed into getView.
 */
package com.zentevia.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevia.R;
import com.zentevia.dlna.devices.DLNADevice;
import com.zentevia.dlna.devices.DMSDevice;
import com.zentevia.ui.views.RemoteImageView;

import java.util.ArrayList;

public class DMSAdapter extends BaseAdapter {

	protected ArrayList<DMSDevice> _list;
	protected LayoutInflater _inflater;

	public DMSAdapter(ArrayList<DMSDevice> list, LayoutInflater inflater) {
		_list = list;
		_inflater = inflater;
	}

	@Override
	public View getView(int pos, View outView, ViewGroup viewGroup) {

		DLNADevice device = _list.get(pos);
		if (outView == null) {
			// Inflating without a parent means layout params from the row's root element are not
			// applied; a recycled row skips this and is overwritten below.
			outView = _inflater.inflate(R.layout.list_item, null);
		}

		TextView textView = (TextView) outView.findViewById(R.id.list_item_tv);
		textView.setText(device.getFriendlyName() + " [" + device.getIp() + "] ");

		RemoteImageView iconImgView = (RemoteImageView) outView.findViewById(R.id.list_item_icon);
		if (!device.getRemoteImageUrl().equals("")) {
			iconImgView.setRemoteURI(device.getRemoteImageUrl());
				iconImgView.loadImage();
		} else {
			// A recycled row must not keep the previous device's icon.
			iconImgView.setImageBitmap(null);
		}

		return outView;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int pos) {
		return _list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift whenever the list order changes.
		return pos;
	}

}
