package ccf;

/**
 * Marker type, used to tell literal data apart by its type.
 */
public interface RepresentationDataLiteral extends RepresentationData {
    // nothing here, for type matching only
}
