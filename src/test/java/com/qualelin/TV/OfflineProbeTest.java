package com.qualelin.TV;

import com.qualelin.TV.Measure.CoorTrans;
import com.qualelin.TV.TrueVision.TrueVision;
import org.junit.Test;

public class OfflineProbeTest extends OfflineBase {
	@Test
	public void probe() throws Exception {
		System.out.println("size " + tv.getWidth() + "x" + tv.getHeight() + " children " + tv.getChildCount());
		double[] g = CoorTrans.BLToGauss(117.17, 34.26);
		System.out.println("gauss " + g[0] + " " + g[1]);
		double[] b = CoorTrans.GaussToBL(g[0], g[1]);
		System.out.println("back " + b[0] + " " + b[1]);
		double[] g2 = CoorTrans.BLToGauss(117.17 + 1e-4, 34.26);
		System.out.println("d " + (g2[0] - g[0]) + " " + (g2[1] - g[1]));
		tv.locImgByImgID(OfflineDataSet.image(2, "1"));
		System.out.println("shown " + Integer.toHexString(shown()) + " exp " + Integer.toHexString(OfflineDataSet.color(OfflineDataSet.image(2, "1"))));
		System.out.println("station " + tv.getCurrentStation().getStationId() + " " + tv.getImageID());
	}
}
