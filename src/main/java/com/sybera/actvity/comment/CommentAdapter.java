/*
 * Binds a list of CommentBean items to list rows, inflating item_comment only when no recycled row
 * is offered and keeping each row's child views in a ViewHolder stored as the row's tag. getView
 * looks up the bean by position, reuses or builds the holder, then showComment fills in the
 * author, time, text, source title and avatar. Avatars go through one ImgCacheManager that the
 * constructor configures with null loading and failure images and scaling off.
 */
package com.sybera.actvity.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.models.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.reader.bean.CommentBean;
import com.sybera.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
	private Context mContext;
	private static final String TAG = "CommentAdapter";
	private List<CommentBean> comments;
	private ImgCacheManager mImgCacheManager;
	public CommentAdapter(Context context,List<CommentBean> comments){
		this.mContext=context;
		// The caller's list is kept by reference, so later changes to it are what getCount and
		// getView see.
		this.comments=comments;
		mImgCacheManager =ImgCacheManager.create(mContext);
		mImgCacheManager.configLoadingImage(null);
		mImgCacheManager.configLoadfailImage(null);
		mImgCacheManager.configIsScale(false);
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id names a slot rather than a particular
		// comment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        MLog.i(TAG,"getview() position = "+position);
        ViewHolder holder;
        CommentBean commentItem = comments.get(position);
        
       
		// A null convertView means no row is free for reuse, so children are looked up once here
		// and cached in the tag for later reuse.
		if(convertView == null){
			holder = new ViewHolder();
			convertView =LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
			holder.commentAuthorTV = (TextView)convertView.findViewById(R.id.comment_author_TV);
			holder.commentTimeTV = (TextView)convertView.findViewById(R.id.comment_time_TV);
			holder.commentContentTV = (TextView)convertView.findViewById(R.id.comment_content_TV);
			holder.comment_comeform_TV = (TextView)convertView.findViewById(R.id.comefrom_TV);
			holder.commentIcon = (ImageView)convertView.findViewById(R.id.comment_icon);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		showComment(holder, commentItem);
		
		return convertView;
	}

	private void showComment(ViewHolder holder,CommentBean item){
	   holder.commentAuthorTV.setText(item.poster);
	   // posttime is treated as seconds; the long literal makes the product long, e.g. 1700000000
	   // * 1000L stays correct where an int product would overflow.
	   holder.commentTimeTV.setText(StringUtil.getFormatDateTime_HH_MM(item.posttime*1000L));  //毫秒
	   holder.commentContentTV.setText(item.posttext.trim());
	   holder.comment_comeform_TV.setText("出自:《"+item.articlename.trim()+"》");
	   // Resetting the icon first stops a recycled row from showing the previous comment's avatar
	   // until display sets the new one.
	   holder.commentIcon.setImageResource(R.drawable.ic_launcher);
	   mImgCacheManager.display(holder.commentIcon, item.picUrl);
	}
	
	class ViewHolder{
		TextView commentAuthorTV;
		TextView commentTimeTV;
		TextView commentContentTV;
		TextView comment_comeform_TV;  //评论来自
		ImageView commentIcon;
	}
}
