package ccf;

/**
 * Marker type, used to tell string data apart by its type.
 */
public interface RepresentationDataString extends RepresentationData {
	// nothing here, for type only
}
