/*
 * Drives a photo grid in which each map in photos holds a file path under "path", followed by an
 * add tile that opens the camera. Photo cells load their file with Glide, and their delete button
 * removes both the file and its entry. The add tile asks for permission through PhotoPickDialog
 * and then starts the camera from the hosting PostPhotoActivity with request code 1.
 * getPhotoPaths() turns the current paths into one string through ImageListUtil.listToString.
 */
package com.pelvobex.smartconstruction.adapter;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.activity_fragment.PostPhotoActivity;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.util.ImageListUtil;
import com.pelvobex.smartconstruction.util.PhotoPickDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PublishedPhotoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created once from the constructor's context and used for every row.
     */
    private LayoutInflater inflater;

    //展示图片数初始值为9
    private int maxCount = 9;
    /**
     * Every entry needs a "path" value, since getView calls toString() on it.
     */
    private List<Map<String, Object>> photos;
    private PhotoPickDialog permissionHelper;

    private SCApplication app;

    public PublishedPhotoAdapter(List<Map<String, Object>> photos, Context context) {
        this.photos = photos;
        this.context = context;
        app = (SCApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    public String getPhotoPaths() {
        return ImageListUtil.listToString(AppUtil.getPathList(photos));
    }

    @Override
    public int getCount() {

        int value;
        if (photos == null) {
            value = 1;
        } else {
            value = photos.size() + 1;
        }
        // One extra cell is counted for the add tile until that total reaches maxCount. For
        // example, 3 photos give 4 cells with the add tile last, while 8 photos give 9, which hits
        // the limit, so only the 8 photo cells appear and no add tile.
        return value >= maxCount ? photos.size() : value;
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PhotoHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_published_grida, viewGroup, false);
            holder = new PhotoHolder(view);
            view.setTag(holder);
        } else {
            holder = (PhotoHolder) view.getTag();
        }


        // Positions inside the list are photo cells; the one position after them is the add tile.
        if (photos != null && position < photos.size()) {

            final File file = new File(photos.get(position).get("path").toString());

            Glide.with(context).load(file).priority(Priority.HIGH).into(holder.imageView);

            holder.deleteButton.setVisibility(View.VISIBLE);
            // A recycled view may come from the add tile, so its camera listener is cleared here.
            holder.imageView.setOnClickListener(null);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is deleted only if it exists, then the entry at this bound position
                    // is removed and the grid redrawn, which brings the add tile back once the
                    // count drops below the limit.
                    if (file.exists()) {
                        file.delete();
                    }
                    photos.remove(position);
                    notifyDataSetChanged();
                }
            });

        } else {
            Glide.with(context).load(R.drawable.image_add).priority(Priority.HIGH).a().into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Also hides a delete button that a recycled photo cell may have shown.
            holder.deleteButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds a cell's views so they are looked up once per inflated row.
     */
    public class PhotoHolder {
        public final ImageView imageView;
        public final Button deleteButton;
        public final View itemView;

        public PhotoHolder(View itemView) {
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            this.deleteButton = (Button) itemView.findViewById(R.id.bt_del);
            this.itemView = itemView;

        }
    }


    public void openCamera() {

        // Both callbacks run the same CAMERA check through AndPermission.a, so the result depends
        // on that check, not on which callback fires. When it passes, the camera starts with
        // request code 1 and the context must be a PostPhotoActivity; otherwise a toast asks for
        // the permission.
        permissionHelper = new PhotoPickDialog(context, new PhotoPickDialog.CameraPermissionListener() {

            @Override
            public void onPermissionGranted() {
                //拍照
                if (AndPermission.a(context, Manifest.permission.CAMERA)) {
                    app.startCamera((PostPhotoActivity) context, 1);
                } else {
                    Toast.makeText(context, "请开启拍照权限", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPermissionDenied() {
                //拍照
                if (AndPermission.a(context, Manifest.permission.CAMERA)) {
                    app.startCamera((PostPhotoActivity) context, 1);
                } else {
                    Toast.makeText(context, "请开启拍照权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
        permissionHelper.request();
    }
}
