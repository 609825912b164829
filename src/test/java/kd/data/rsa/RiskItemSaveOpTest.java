/*
 * Runs RiskItemSaveOp through RunOperation on risk items written as lenient JSON text, and
 * compares each item's messages, in item order, with the expected Chinese texts. The helpers build
 * that text, and the error helpers take one-based row numbers.
 */
package kd.data.rsa;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.RunOperation;
import kd.data.rsa.opplugin.RiskItemSaveOp;

class RiskItemSaveOpTest {

    private static final String PLAIN = "indexsource: '2', ";

    /**
     * An agent index marked multi-aspect: each row must then name an index_fasindex, and overlaps
     * count only between rows naming the same one.
     */
    private static final String MULTI = "indexsource: '1', agentindex: {mulaspect: true}, ";

    private static final String FAS_1 = "index_fasindex: {id: 1}, ";

    private static List<List<String>> save(String... items) {
        return RunOperation.run(new RiskItemSaveOp(), "[" + String.join(", ", items) + "]");
    }

    private static String item(String fields, String... rows) {
        return "{" + fields + "entryentity: [" + String.join(", ", rows) + "]}";
    }

    /**
     * Every row gets risk level 1, so a row without a level has to be written out by hand.
     */
    private static String row(String fields, String start, String end) {
        return "{" + fields + "level: {id: 1}, start: '" + start + "', end: '" + end + "'}";
    }

    private static String startError(int row) {
        return "第" + row + "行，指标起始值不正确，请录入不超过4位小数的数字或-∞";
    }

    private static String endError(int row) {
        return "第" + row + "行，指标终止值不正确，请录入不超过4位小数的数字或+∞";
    }

    private static String crossError(int row, int otherRow) {
        return "风险触发条件的值范围存在交叉，请修改：第" + row + "行和第" + otherRow + "行";
    }

    @Test
    void savesGoodItemAndReportsRowErrorsOfOthers() {
        assertEquals(asList(emptyList(), asList(crossError(1, 2)), asList(startError(1))),
            save(item(PLAIN + "defaultdimension: [{id: 1}, {id: 2}], ", row("", "-∞", "10"), row("", "10", "+∞")),
                item(MULTI, row(FAS_1, "0", "50"), row(FAS_1, "20", "+∞")),
                item(PLAIN, row("", "", "10"))));
    }

    /**
     * An item with no rows gets only the rows message, and an item with no defaultdimension at all
     * gets no dimension message; only a list of one id is reported.
     */
    @Test
    void reportsItemsWithoutRowsOrWithoutTwoDefaultDimensions() {
        assertEquals(asList(asList("请填写“风险触发条件”。"), asList("默认统计维度缺少组织或期间的维度，请重新选择指标")),
            save(item(PLAIN), item(PLAIN + "defaultdimension: [{id: 1}], ", row("", "0", "10"))));
    }

    @Test
    void reportsEmptyIndexSourceOnce() {
        assertEquals(asList(asList("指标来源不能为空。")), save(item("", row("", "0", "10"), row("", "10", "20"))));
    }

    /**
     * Rows 3 to 8 hold rejected numbers: a leading plus, five decimals, a trailing point and
     * infinity of the wrong sign; row 10, with four decimals, passes.
     */
    @Test
    void reportsEachFaultyRowByNumber() {
        assertEquals(asList(asList(
                "第1行，指标口径与指标清单中的配置不匹配，请重新选择。",
                "第2行，风险等级不能为空，请填写。",
                startError(3), startError(4), startError(5), startError(6),
                endError(7), endError(8),
                "第9行，指标起始值大于等于终止值，请修改")),
            save(item(MULTI, row("", "0", "10"), "{" + FAS_1 + "start: '0', end: '10'}",
                row(FAS_1, "+5", "10"), row(FAS_1, "1.23456", "10"), row(FAS_1, "1.", "10"), row(FAS_1, "+∞", "10"),
                row(FAS_1, "0", "-∞"), row(FAS_1, "0", "1."), row(FAS_1, "5", "5"), row(FAS_1, "-3.5", "0.1234"))));
    }

    /**
     * The first item's pair 1 and 3 is reported once, and rows meeting at 10 do not cross; the
     * last item's values exceed the long range yet still overlap 0 to +∞.
     */
    @Test
    void reportsOverlappingRowsOnceAndOnlyWithinOneIndex() {
        assertEquals(asList(asList(crossError(1, 3)), emptyList(), asList(crossError(1, 2))),
            save(item(PLAIN, row("", "0", "10"), row("", "10", "20"), row("", "5", "8")),
                item(MULTI, row(FAS_1, "0", "10"), row("index_fasindex: {id: 2}, ", "5", "20")),
                item(PLAIN, row("", "0", "+∞"), row("", "10000000000000000000", "20000000000000000000"))));
    }
}
