/*
 * Lets the user pick one image from the device's photos, grouped into albums, and either returns
 * it at once or sends it through a crop screen first. onCreate registers an observer with the
 * shared photo loader and starts loading once the read permission is held, or once the permission
 * request answers. The loader's callback builds the album list and the per-album photo lists, then
 * shows the album fragment. A pick that needs cropping starts UCrop, and onActivityResult finishes
 * with the cropped file. originalUri carries the picked Uri across the crop, including through a
 * saved instance state.
 */
package com.pritebex.fastlauncher.feature.photo;

import app.ui.binding.TwoFrameBinding;

import app.gallery.ui.AlbumFragment;
import app.gallery.ui.PhotoFragment;

import photos.PhotoLoader;

import model.Album;
import model.AlbumPhoto;

import ui.ads.AdScreen;
import ui.ads.NativeAds;

import app.ads.callback.BaseActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.android.launcher3.LauncherFlags;

import com.hk.draberex.ads.provider.common.LanguageUtilsKt;

import com.pritebex.fastlauncher.R;

import com.yalantis.ucrop.UCrop;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class PhotoSelectActivity extends BaseActivity {
    /**
     * albums collects every Album built so far, while albumPhotos maps an album name to its
     * AlbumPhoto list, which showAlbumPhotos looks up.
     */
    private List albums = new ArrayList();
    private HashMap albumPhotos = new HashMap();
    private FragmentManager fragmentManager;
    private PhotoLoader photoController;
    /**
     * String form of the Uri picked before cropping, kept only until the crop result arrives and
     * null the rest of the time.
     */
    private String originalUri = null;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started.
     */
    private final ActivityResultLauncher permissionLauncher = this.registerForActivityResult(new RequestPermission(), (v) -> onPermissionResult((Boolean) v));
    private TwoFrameBinding binding;
    private void onPermissionResult(Boolean isGranted) {
        this.photoController.loadPhotos();
    }

    private final Observer photosObserver = (o, arg) -> onPhotosChanged(o, arg);
    private void onPhotosChanged(Observable o, Object arg) {
        this.buildAlbums(arg);
    }

    private void onBackClicked(View v) {
        this.onBackPressed();
    }

    /**
     * Expects a HashMap from album name to a list of Uri, where the first Uri becomes the cover
     * and the size becomes the count. For example, {"Camera": [u1, u2, u3]} gives Album("Camera",
     * u1, 3) and three AlbumPhoto entries. An empty list would throw at get(0).
     */
    private void buildAlbums(Object photos) {
        HashMap photosMap = (HashMap) photos;
        List list = new ArrayList();

        for (String name : (Set<String>) photosMap.keySet()) {
            List photoList = (List) photosMap.get(name);
            list.add(new Album(name, (Uri) photoList.get(0), photoList.size()));
            List albumPhotoList = new ArrayList();

            for (Object tmp2 : photoList) {
                Uri uri = (Uri) tmp2;
                AlbumPhoto photo = new AlbumPhoto(uri);
                albumPhotoList.add(photo);
            }

            this.albumPhotos.put(name, albumPhotoList);
        }

        this.albums.addAll(list);
        // replace swaps out any earlier album fragment and is not put on the back stack, so Back
        // from the album grid leaves the activity.
        this.fragmentManager.beginTransaction().replace(R.id.first_frame, new AlbumFragment(list)).commit();
    }

    public void showAlbumPhotos(String albumName) {
        List photos = (List) this.albumPhotos.get(albumName);
        // Added to the back stack so that Back returns to the album grid. An unknown album name
        // passes a null list to the fragment.
        this.fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out, R.anim.anim_slide_in, R.anim.anim_slide_out)
                .replace(R.id.first_frame, new PhotoFragment(photos, albumName))
                .addToBackStack(null)
                .commit();
    }

    public void onImagePicked(Uri uri) {
        originalUri = uri.toString();
        // The crop-target extra decides the path. With a target the image is cropped; without one
        // the picked Uri is returned straight away.
        String dest = this.getIntent().getStringExtra("extra_crop_target");
        if (dest != null) {
            float aspectRatioX = this.getIntent().getFloatExtra("extra_crop_aspect_ratio_x", 0.0F);
            float aspectRatioY = this.getIntent().getFloatExtra("extra_crop_aspect_ratio_y", 0.0F);
            Uri destUri = Uri.parse(dest);
            // Both ratio extras must be positive to lock the shape, for example 16 and 9 gives a
            // 16:9 frame. The extras default to 0 when missing, which leaves a free crop.
            if (aspectRatioX > 0.0F && aspectRatioY > 0.0F) {
                UCrop.of(uri, destUri).withAspectRatio(aspectRatioX, aspectRatioY).start(this);
            } else {
                UCrop.of(uri, destUri).start(this);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtras(this.getIntent());
            intent.setData(uri);
            // The caller's extras are echoed back with the picked Uri as data.
            this.setResult(RESULT_OK, intent);
            this.finish();
            // Nothing is pending once the result is set, so the saved Uri is dropped.
            originalUri = null;
        }
    }

    @Override
    public String getScreen() {
        return "photo_select";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the crop screen
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            String dest = this.getIntent().getStringExtra("extra_crop_target");
            Uri destUri = Uri.parse(dest);
            Intent intent = new Intent();
            intent.putExtras(this.getIntent());
            intent.putExtra("extra_original_uri", this.originalUri);
            intent.setData(destUri);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }

        originalUri = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = TwoFrameBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0), SystemBarStyle.auto(0, 0));
        LanguageUtilsKt.applySystemBarPadding(this.binding.getRoot());

        // Restored because the activity can be recreated while the crop screen is open, and
        // onActivityResult still needs the original Uri.
        if (savedInstanceState != null) {
            originalUri = savedInstanceState.getString("extra_original_uri", null);
        }

        this.albums.clear();
        this.albumPhotos.clear();
        this.binding.titleBar.backButton.setOnClickListener((v) -> onBackClicked(v));
        this.binding.titleBar.backButton.setText(R.string.title_select_photo);
        this.photoController = PhotoLoader.getInstance(this);
        this.photoController.registerObserver(this.photosObserver);
        String permission;
        // Android 13 and later guard images with READ_MEDIA_IMAGES, while older releases use
        // READ_EXTERNAL_STORAGE.
        if (LauncherFlags.ATLEAST_T) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission = "android.permission.READ_EXTERNAL_STORAGE";
        }

        // 0 is PackageManager.PERMISSION_GRANTED, so photos load at once when the permission is
        // already held.
        if (ContextCompat.checkSelfPermission(this, permission) == 0) {
            this.photoController.loadPhotos();
        } else {
            this.permissionLauncher.launch(permission);
        }

        this.fragmentManager = this.getSupportFragmentManager();
        NativeAds.show(this, AdScreen.SELECT_PHOTO, this.binding.secondFrame, 1L);
    }

    @Override
    protected void onDestroy() {
        // Unregistered so the shared loader stops delivering photo maps to this destroyed
        // activity.
        this.photoController.unregisterObserver(this.photosObserver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_original_uri", this.originalUri);
    }
}
