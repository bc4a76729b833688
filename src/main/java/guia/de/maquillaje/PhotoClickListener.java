package guia.de.maquillaje;

/** Told which photo of the gallery was tapped. */
public interface PhotoClickListener {
    void onPhotoSelected(int position);
}
