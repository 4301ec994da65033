package saludos.paratodos.diarios;

/**
 * Receives a tap on a photo of the gallery grid.
 */
public interface PhotoClickListener {
	void openPhotoDetail(int position);
}
