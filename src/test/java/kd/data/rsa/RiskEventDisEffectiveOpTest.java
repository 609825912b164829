/*
 * Runs the disable operation on three records: only E1, which was effective, is saved with
 * effective 0; E2, already 0, gets one message naming its bill number; E3, with an empty value,
 * gets no message and is not saved.
 */
package kd.data.rsa;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.RunOperation;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.data.rsa.opplugin.RiskEventDisEffectiveOp;

class RiskEventDisEffectiveOpTest {

    @Test
    void disablesEffectiveRecordsAndReportsDisabledOnes() {
        // The saved list is static and outlives each test, so it is cleared for the last check to
        // see only this run.
        SaveServiceHelper.getSaved().clear();
        assertEquals(asList(emptyList(), asList("E2：数据已为无效状态。"), emptyList()),
            RunOperation.run(new RiskEventDisEffectiveOp(),
                "[{billno: 'E1', effective: '1'}, {billno: 'E2', effective: '0'}, {billno: 'E3', effective: ''}]"));
        assertEquals("[{effective=0, billno=E1}]", SaveServiceHelper.getSaved().toString());
    }
}
