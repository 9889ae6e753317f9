/*
 * Computes the bearing from a point on Earth to a fixed target point, in degrees clockwise from
 * north. The method takes the atan of a spherical bearing formula and then adds 180 degrees in the
 * cases where atan alone gives the opposite direction.
 */
package ua.selvevel.qibla.util;

public class QiblaDirectionCalculator {

	public static final double QIBLA_LATITUDE  = Math.toRadians(21.4225);
	public static final double QIBLA_LONGITUDE = Math.toRadians(39.8261);

	/**
	 * @param latitude of user position
	 * @param longitude of user on sphere
	 * @return azimuth from the Earth north to Qibla direction (Qaaba)
	 */
	@SuppressWarnings("SuspiciousNameCombination")
	public static double getQiblaDirectionFromNorth(double latitude, double longitude){

		double phi   = Math.toRadians(latitude);
		double lyamb = Math.toRadians(longitude);

		double x = (Math.cos(phi)*Math.tan(QIBLA_LATITUDE)) - (Math.sin(phi)*Math.cos(QIBLA_LONGITUDE - lyamb));
		double y = Math.sin(QIBLA_LONGITUDE - lyamb);

		// atan of y/x only spans -90 to 90 degrees, so the quadrant is lost here and the checks
		// below restore it.
		double _angle = Math.toDegrees(Math.atan(y/x));

		// The longitude test is true when the point lies east of the target, where a longitude
		// more than 180 degrees below the target's counts as east after wrapping. A latitude
		// exactly equal to the target's matches none of the four checks.
		if((phi > QIBLA_LATITUDE) && ((lyamb > QIBLA_LONGITUDE) || (lyamb < (QIBLA_LONGITUDE + Math.toRadians(-180)))) && (_angle> 0) && (_angle<= 90)){
			_angle += 180;
		}
		if((phi > QIBLA_LATITUDE) && !((lyamb > QIBLA_LONGITUDE) || (lyamb < (QIBLA_LONGITUDE + Math.toRadians(-180)))) && (_angle> -90) && (_angle< 0)){
			_angle += 180;
		}
		if((phi < QIBLA_LATITUDE) && ((lyamb > QIBLA_LONGITUDE) || (lyamb < (QIBLA_LONGITUDE + Math.toRadians(-180)))) && (_angle> 0) && (_angle<90)){
			_angle += 180;
		}
		if((phi < QIBLA_LATITUDE) && !((lyamb > QIBLA_LONGITUDE) || (lyamb < (QIBLA_LONGITUDE + Math.toRadians(-180)))) && (_angle> -90) && (_angle<=0)){
			_angle += 180;
		}
		return _angle;
	}
}
