/*
 * Shows a list of photos in a three-column vertical grid and passes a tapped photo's Uri to the
 * host PhotoSelectActivity. onCreateView builds the grid and adapter, and onViewCreated fills the
 * adapter with the photos from the constructor. Each onResume sets the host's title to the given
 * title, or to the all-photos label when that title is empty.
 */
package app.gallery.ui;

import app.gallery.adapter.PhotoAdapter;

import app.analytics3.ScreenTracker;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.feature.photo.PhotoSelectActivity;

import java.util.ArrayList;
import java.util.List;
import model.AlbumPhoto;

public class PhotoFragment extends Fragment implements ScreenTracker {
  private RecyclerView recyclerView;
  private PhotoAdapter adapter;
  private List<AlbumPhoto> photos;
  private String title;

  /**
   * A null or empty title makes onResume show the all-photos label instead.
   */
  public PhotoFragment(List<AlbumPhoto> photos, String title) {
    this.photos = photos;
    this.title = title;
  }

    /**
     * Used when Android recreates the fragment: the grid starts empty and the title falls back to
     * the all-photos label.
     */
    public PhotoFragment() {
        title = "";
        photos = new ArrayList<>();
    }

    @Override
    public String getScreen() {
        return "photo_page";
    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackImpression();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_photo, container, false);
    initViews(view);
    return view;
  }

  private void initViews(View view) {
    recyclerView = view.findViewById(R.id.rviPhotos);
    // Three equal columns that scroll vertically, in normal order.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
    adapter = new PhotoAdapter(this::onPhotoClick);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter exists by now because initViews ran during onCreateView.
    loadPhotos();
  }

  @Override
  public void onResume() {
    super.onResume();
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    TextView title = activity.findViewById(R.id.tvTitle);
    // TextUtils.isEmpty is true for both null and "", so the no-arg constructor's "" shows
    // R.string.all_photo.
    title.setText(TextUtils.isEmpty(this.title) ? activity.getString(R.string.all_photo) : this.title);
  }

  private void loadPhotos() {
    adapter.setItems(photos);
  }

  private void onPhotoClick(Uri photo) {
    // Requires a PhotoSelectActivity host; another host throws ClassCastException, and a detached
    // fragment yields null.
    PhotoSelectActivity activity = (PhotoSelectActivity) getActivity();
    activity.onImagePicked(photo);
  }
}
