/*
 * Checks Ndmp.NdmpErrReport.NdmpErrString. For code 0x504, each mover pause reason from 0 to 6
 * gets its text, which is empty for 0 and 6. Another code, such as 0x505, gives empty text even
 * for a known reason.
 */
package xdr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NdmpTest {

    @Test
    public void moverPauseReasonsHaveTexts() {
        String[] expected = { "", "Encountered end of media", "Encountered end of file",
                "Data Operation requested a seek that is outside of the current data window",
                "Error while reading/writeing tape", "Encountered end of mover window", "" };
        for (int reason = 0; reason < expected.length; reason++) {
            assertEquals(expected[reason], Ndmp.NdmpErrReport.NdmpErrString(0x504, reason));
        }
    }

    @Test
    public void otherCodesGiveEmptyText() {
        assertEquals("", Ndmp.NdmpErrReport.NdmpErrString(0x505, Ndmp.NDMP_MOVER_PAUSE_EOM));
    }
}
