package app.homecard;

/**
 * Model of a home card whose view needs no data.
 */
public class RatingCardModel {
}
