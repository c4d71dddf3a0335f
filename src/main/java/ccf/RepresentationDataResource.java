package ccf;

/**
 * Marker type, used to tell resource data apart by its type.
 */
public interface RepresentationDataResource extends RepresentationData {
	// nothing here, for type only
}
