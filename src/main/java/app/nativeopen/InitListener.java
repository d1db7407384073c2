package app.nativeopen;

public interface InitListener {
    void onInitDone(boolean success);
}
