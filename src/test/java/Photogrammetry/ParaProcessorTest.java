/*
 * Checks ParaProcessor.calc_camera_pos1, which turns a vehicle pose in degrees and a list of
 * mounting records into world camera poses. The results come back in the same order as the
 * records, one pose per record. Mounting offsets are right, forward and up in metres. Mounting
 * angles are in radians, with π/2 pointing along the vehicle heading.
 */
package Photogrammetry;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import model.CCD_POS_T;

import org.junit.Test;

public class ParaProcessorTest {
	private static final double EPS = 1e-6;

	private static CCD_POS_T pos(double x, double y, double z, double yaw, double pitch, double roll) {
		CCD_POS_T p = new CCD_POS_T();
		p.X = x;
		p.Y = y;
		p.Z = z;
		p.Yaw = yaw;
		p.Pitch = pitch;
		p.Roll = roll;
		return p;
	}

	@Test
	public void cameraPoseFromMounting() {
		// 车头朝东
		CCD_POS_T vehicle = pos(39500000, 3400000, 10, 90, 0, 0);
		List<CCD_POS_T> calib = new ArrayList<CCD_POS_T>();
		// 右0.5米、前2米、上1.5米，朝车头
		calib.add(pos(0.5, 2, 1.5, Math.PI / 2, 0, 0));
		// 朝右前方45度，下俯10度
		calib.add(pos(0, 0, 0, Math.PI * 3 / 4, Math.toRadians(-10), 0));

		List<CCD_POS_T> cams = new ParaProcessor().calc_camera_pos1(vehicle, calib);

		assertEquals(2, cams.size());
		CCD_POS_T front = cams.get(0);
		// Facing east, 2 m forward adds 2 to X, 0.5 m to the right subtracts 0.5 from Y, and 1.5 m
		// up adds 1.5 to Z.
		assertEquals(39500002, front.X, EPS);
		assertEquals(3399999.5, front.Y, EPS);
		assertEquals(11.5, front.Z, EPS);
		assertEquals(90, front.Yaw, EPS);
		assertEquals(0, front.Pitch, EPS);
		assertEquals(0, front.Roll, EPS);

		CCD_POS_T right = cams.get(1);
		assertEquals(39500000, right.X, EPS);
		assertEquals(3400000, right.Y, EPS);
		assertEquals(10, right.Z, EPS);
		// A mounting yaw of 3π/4 is 45° right of straight ahead, so heading 90 becomes 135; the
		// -10° pitch passes through in degrees.
		assertEquals(135, right.Yaw, EPS);
		assertEquals(-10, right.Pitch, EPS);
		assertEquals(0, right.Roll, EPS);
	}

	@Test
	public void vehicleAttitudeTurnsLeverArmAndCamera() {
		// 车头朝北，抬头5度
		CCD_POS_T vehicle = pos(500000, 3000000, 0, 0, 5, 0);
		List<CCD_POS_T> calib = new ArrayList<CCD_POS_T>();
		calib.add(pos(0, 2, 0, Math.PI / 2, 0, 0));

		CCD_POS_T cam = new ParaProcessor().calc_camera_pos1(vehicle, calib).get(0);

		assertEquals(500000, cam.X, EPS);
		// The 5° vehicle pitch tilts the 2 m forward arm, splitting it into 2·cos 5° north and
		// 2·sin 5° up.
		assertEquals(3000000 + 2 * Math.cos(Math.toRadians(5)), cam.Y, EPS);
		assertEquals(2 * Math.sin(Math.toRadians(5)), cam.Z, EPS);
		assertEquals(0, cam.Yaw, EPS);
		assertEquals(5, cam.Pitch, EPS);
	}
}
