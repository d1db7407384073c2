/*
 * Shows a vertical list of albums and forwards a tapped album's photos to the host
 * PhotoSelectActivity. When the list is empty, it shows either an empty message or a permission
 * prompt with a settings button, depending on whether the media read permission is granted.
 * onCreateView wires the views and adapter, onViewCreated fills the adapter and sets visibility,
 * and onResume sets the host's title. The needsRefresh flag links openAppSettings to onResume, so
 * a return from the settings screen asks PhotoLoader to load photos again.
 */
package app.gallery.ui;

import photos.PhotoLoader;

import app.gallery.adapter.AlbumAdapter;

import model.Album;

import ads.provider.AdManagerProvider;

import app.analytics3.ScreenTracker;

import app.ui.fragment.BuildInfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class AlbumFragment extends Fragment implements ScreenTracker {
    private TextView emptyText;
    private List<Album> items;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private TextView settingsButton;
    private TextView permissionText;
    /**
     * Set only when the user is sent to app settings; the next onResume reloads photos once and
     * clears it.
     */
    private boolean needsRefresh;

    /**
     * The list is kept by reference and handed to the adapter when the view is created.
     */
    public AlbumFragment(List<Album> items) {
        this.items = items;
    }

    /**
     * Android recreates fragments through a no-arg constructor; such an instance starts with an
     * empty list, so only the empty or permission views can show.
     */
    public AlbumFragment() {
        this.items = new ArrayList<>();
    }

    @Override
    public String getScreen() {
        return "album_page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackImpression();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rviAlbums);
        emptyText = view.findViewById(R.id.tvEmpty);
        settingsButton = view.findViewById(R.id.btnOpenSettings);
        permissionText = view.findViewById(R.id.tvContent);

        adapter = new AlbumAdapter(this::onAlbumClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The button opens this app's system settings page so the user can grant the media
        // permission.
        settingsButton.setOnClickListener(this::onGrantClick);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refresh relies on the adapter and views that initViews set up in onCreateView, which
        // runs before this callback.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // tvTitle belongs to the host activity's layout, not to this fragment's view, so it is
        // looked up on the activity.
        TextView title = activity.findViewById(R.id.tvTitle);
        title.setText(activity.getString(R.string.photo_album));
        // The reload runs only on the first resume after openAppSettings; clearing the flag stops
        // later resumes from reloading again.
        if (needsRefresh) {
            PhotoLoader.getInstance(activity).loadPhotos();
            needsRefresh = false;
        }
    }

    private void refresh() {
        adapter.setItems(this.items);
        // getContext is null once the fragment is detached, and then visibility is left unchanged.
        Optional.ofNullable(getContext()).ifPresent(this::updateVisibility);
    }

    private void openAppSettings(FragmentActivity activity) {
        Toast.makeText(activity, R.string.goto_permission_to_active, Toast.LENGTH_SHORT).show();
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        settingsIntent.setData(uri);
        // Tells the resume ads manager to skip the next foreground event, which the return from
        // the settings screen will cause.
        AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground();
        activity.startActivity(settingsIntent);
        // Set after starting settings so the onResume on return triggers a photo reload.
        needsRefresh = true;
    }

    private void onGrantClick(View view) {
        // Does nothing if the fragment is no longer attached to an activity.
        Optional.ofNullable(getActivity()).ifPresent(this::openAppSettings);
    }

    private void updateVisibility(@NonNull Context context) {
        if (items.isEmpty()) {
            String permission;
            // When BuildInfo.isTiramisu is true, image access is checked with READ_MEDIA_IMAGES;
            // otherwise READ_EXTERNAL_STORAGE is checked.
            if (BuildInfo.isTiramisu) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            } else {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            // Granted with no albums means there are truly none, so the empty text shows; denied
            // shows the prompt and button. INVISIBLE keeps each hidden view's layout space.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                emptyText.setVisibility(View.VISIBLE);
                permissionText.setVisibility(View.INVISIBLE);
                settingsButton.setVisibility(View.INVISIBLE);
            } else {
                emptyText.setVisibility(View.INVISIBLE);
                permissionText.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.VISIBLE);
            }
        } else {
            // With at least one album, the list alone is visible.
            emptyText.setVisibility(View.INVISIBLE);
            permissionText.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
        }
    }

    private void onAlbumClick(Album album) {
        // The cast requires the host to be PhotoSelectActivity; any other host throws
        // ClassCastException, and a detached fragment gets null and fails on the next line.
        PhotoSelectActivity activity = (PhotoSelectActivity) getActivity();
        activity.showAlbumPhotos(album.getPhotos());
    }
}
