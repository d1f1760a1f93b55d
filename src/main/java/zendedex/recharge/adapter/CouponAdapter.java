/*
 * Binds a list of CouponModel items to checkbox rows that show the voucher name, the merchant name
 * and an image. It keeps each item's selected flag and the shared AppConfig.arrSelCoupons list in
 * step with the checkboxes. Listeners are attached once, when a row is inflated, and find their
 * item through the checkbox tag. getView rewrites that tag on every call, so a recycled row always
 * acts on the item it currently shows. Each change to the selection list is followed by
 * CouponsActivity.showCoupons().
 */
package zendedex.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zendedex.recharge.app.CouponsActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.model.CouponModel;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter{
	
    View view;
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Held by reference, not copied; a null list yields zero rows.
     */
    ArrayList<CouponModel> arrCoupons;

    public CouponAdapter(Context c,ArrayList<CouponModel> arrModels) {
        mContext = c;
        this.arrCoupons=arrModels;
    }

    @Override
    public int getCount() {
        return arrCoupons == null ? 0 : arrCoupons.size();
    }

    @Override
    public Object getItem(int position) {
        return arrCoupons.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with an item if the list changes.
        return position;
    }
    

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
    	
        // The inflater is looked up on every call but is only used when no recycled view is passed
        // in.
        mLayoutInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(v ==null){
            v=mLayoutInflater.inflate(R.layout.coupons__row, parent, false);
            
            final ViewHolder vh = new ViewHolder();
            vh.cbCoupon = (CheckBox)v.findViewById(R.id.cbCoupon);
            vh.tvTitle = (TextView)v.findViewById(R.id.tvCouponTitle);
            vh.tvDesc = (TextView)v.findViewById(R.id.tvCouponDesc);
            vh.imv = (ImageView)v.findViewById(R.id.imvCoupon);
            
            // a click on the row toggles the checkbox; the check listener below keeps the selection in sync
            v.setOnClickListener(new View.OnClickListener() {
        		
				@Override
				public void onClick(View v) {
	                  // Reads the checkbox state before flipping it: a checked box means the item
	                  // is being deselected, so it is removed; otherwise it is added once. The
	                  // toggle at the end then fires the check listener, which sets the model's
	                  // flag and repeats the same list update, where the contains check keeps the
	                  // item from being added twice.
	                  CouponModel element = (CouponModel) vh.cbCoupon.getTag();
	                  vh.cbCoupon.setChecked(vh.cbCoupon.isChecked());
	                  
	                if(vh.cbCoupon.isChecked())
	                {
	                	AppConfig.arrSelCoupons.remove(element);
	                	CouponsActivity.showCoupons();
	                }
	                else
	                {
	                	
						if (!AppConfig.arrSelCoupons.contains(element)) {
							AppConfig.arrSelCoupons.add(element);
							CouponsActivity.showCoupons();
		                }
	                }
	                vh.cbCoupon.toggle();
	                
				}
			});

            
            vh.cbCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
    			@Override
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    				// Runs both for row clicks and for direct taps on the box. The model's flag
    				// always follows the box, and the list gains the item only if it is absent, so
    				// checking an item already in the list changes only its flag.
    				CouponModel element = (CouponModel) vh.cbCoupon
    						.getTag();
    				element.setSelected(buttonView.isChecked());
    				
    				if(!buttonView.isChecked())
                    {
    					AppConfig.arrSelCoupons.remove(element);
    					CouponsActivity.showCoupons();
                    }
    				else
    				{
    					if (!AppConfig.arrSelCoupons.contains(element)) {
    						AppConfig.arrSelCoupons.add(element);
    						CouponsActivity.showCoupons();
			            }
                    }
    			}
    		});
            
            v.setTag(vh);
            vh.cbCoupon.setTag(arrCoupons.get(position));
        }else
            ((ViewHolder)v.getTag()).cbCoupon.setTag(arrCoupons.get(position));


        ViewHolder vh = (ViewHolder) v.getTag();
        vh.tvTitle.setText(arrCoupons.get(position).getVoucherName());
        vh.tvDesc.setText(arrCoupons.get(position).getMerchantName());
        // setChecked fires the check listener only when the new state differs from the recycled
        // box's state. Because the tag already points at this item, that call rewrites the same
        // flag and may add or remove the item from the shared list.
        vh.cbCoupon.setChecked(arrCoupons.get(position).getSelected());
        
        
        // Picasso loads the image asynchronously into the reused ImageView, showing the launcher
        // icon until it arrives, and scales it to 80 by 80 pixels.
        Picasso.with(mContext).load(arrCoupons.get(position).getmStdImg()).placeholder(R.drawable.ic_launcher)
        .resize(80, 80).into(vh.imv);

        return v;
    }

    /**
     * Caches the row's child views in the row tag so findViewById runs once per inflated row.
     */
    static class ViewHolder{
        protected CheckBox cbCoupon;
        protected TextView tvTitle;
        protected TextView tvDesc;
        protected ImageView imv;
    }
}
