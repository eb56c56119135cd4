package de.obvolor.domain.model

/**
 * This class represents Element(image/image and text, used in sponsoring pages. These are created
 * from the data object.
 *
 * Because different form factor can show both pictures there are two fields available.
 *
 * @param uid unique identifier
 * @param title Title of Advertisement
 * @param subtitle Subtitle (nullable)
 * @param squareImage square Picture UID (could be displayed in square)
 * @param rectangleImage rectangle Picture UID (could be displayed in rectangle)
 * @param buttonText Text of the button (nullable)
 * @param buttonUrl Link of the button
 */
class AdvertisementElement(
    val uid: String,
    val title: String,
    val subtitle: String?,
    var squareImage: String?,
    var rectangleImage: String?,
    val buttonText: String?,
    val buttonUrl: String,
)
