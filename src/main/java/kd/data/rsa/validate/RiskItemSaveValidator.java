/*
 * Checks the risk trigger rows of each record before save, and every problem becomes a
 * row-numbered error rather than an exception. A record with no rows gets one error, and its rows
 * are not checked. Each row is checked in order for the index when the agent index is
 * multi-aspect, then for a level, then for start and end formats, and then for start below end. A
 * row that passes is compared with every later valid row for overlapping ranges, so each pair is
 * checked once. isMulAspect, and with it the index source check, is evaluated once for each
 * record that has rows.
 */
package kd.data.rsa.validate;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.util.StringUtils;
import kd.data.rsa.enums.IndexSourceEnum;

public class RiskItemSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        String errorMessage = ResManager.loadKDString("风险触发条件的值范围存在交叉，请修改：第%1$d行和第%2$d行",
            "RiskItemSaveValidator_0", "data-rsa-opplugin");
        String errorRangMessage =
            ResManager.loadKDString("第%d行，指标起始值大于等于终止值，请修改", "RiskItemSaveValidator_1", "data-rsa-opplugin");
        String startErrorMessage = ResManager.loadKDString("第%d行，指标起始值不正确，请录入不超过4位小数的数字或-∞",
            "RiskItemSaveValidator_2", "data-rsa-opplugin");
        String endErrorMessage = ResManager.loadKDString("第%d行，指标终止值不正确，请录入不超过4位小数的数字或+∞",
            "RiskItemSaveValidator_3", "data-rsa-opplugin");
        String defaultDimensionError = ResManager.loadKDString("默认统计维度缺少组织或期间的维度，请重新选择指标",
            "RiskItemSaveValidator_4", "data-rsa-opplugin");
        String mulAspectErrorMessage = ResManager.loadKDString("第%d行，指标口径与指标清单中的配置不匹配，请重新选择。", "RiskItemSaveValidator_5", "data-rsa-opplugin");
        String levelErrorMessage = ResManager.loadKDString("第%d行，风险等级不能为空，请填写。", "RiskItemSaveValidator_6", "data-rsa-opplugin");
        String entityErrorMessage = ResManager.loadKDString("请填写“风险触发条件”。", "RiskItemSaveValidator_7", "data-rsa-opplugin");
        for (ExtendedDataEntity data : this.dataEntities) {
            DynamicObjectCollection defaultDimension = (DynamicObjectCollection) data.getValue("defaultdimension");
            // A missing collection passes, but a present one must hold exactly two entries.
            if (defaultDimension != null && defaultDimension.size() != 2) {
                addErrorMessage(data, defaultDimensionError);
            }
            DynamicObjectCollection entryCols = (DynamicObjectCollection) data.getValue("entryentity");
            int nextIndex = 0;
            int size = entryCols.size();
            if (size == 0) {
                addErrorMessage(data, entityErrorMessage);
                continue;
            }
            boolean mulAspect = isMulAspect(data);
            // nextIndex is the 1-based number of the current row, and it is also the 0-based
            // position of the first later row.
            for (DynamicObject entry : entryCols) {
                nextIndex++;
                // In multi-aspect mode a row without index_fasindex gets no further checks,
                // because isCross reads that field from both rows.
                if (mulAspect) {
                    DynamicObject fasIndex = entry.getDynamicObject("index_fasindex");
                    if (fasIndex == null) {
                        String errorStr = String.format(mulAspectErrorMessage, nextIndex);
                        addErrorMessage(data, errorStr);
                        continue;
                    }
                }
                DynamicObject levelDynObj = entry.getDynamicObject("level");
                if (levelDynObj == null) {
                    String errorStr = String.format(levelErrorMessage, nextIndex);
                    addErrorMessage(data, errorStr);
                    continue;
                }
                String startValue = entry.getString("start");
                String endValue = entry.getString("end");
                // Failing rows are skipped before isErrorRange and isCross, which parse the values
                // with BigDecimal and would reject text the patterns do not match.
                if (!startValidate(startValue)) {
                    String errorStr = String.format(startErrorMessage, nextIndex);
                    addErrorMessage(data, errorStr);
                    continue;
                }

                if (!endValidate(endValue)) {
                    String errorStr = String.format(endErrorMessage, nextIndex);
                    addErrorMessage(data, errorStr);
                    continue;
                }
                boolean errorRange = isErrorRange(entry);
                if (errorRange) {
                    String errorStr = String.format(errorRangMessage, nextIndex);
                    addErrorMessage(data, errorStr);
                    continue;
                }
                // The last row has no later row, so nothing is compared.
                if (nextIndex >= size) {
                    continue;
                }
                // Later rows that fail any check are skipped here without an error, because their
                // own pass of the outer loop reports them.
                for (int compareIndex = nextIndex; compareIndex < size; compareIndex++) {
                    DynamicObject compareEntry = entryCols.get(compareIndex);
                    String targetStartValue = compareEntry.getString("start");
                    String targetEndValue = compareEntry.getString("end");
                    if (mulAspect) {
                        DynamicObject fasIndex = compareEntry.getDynamicObject("index_fasindex");
                        if (fasIndex == null) {
                            continue;
                        }
                    }
                    if (!startValidate(targetStartValue) || !endValidate(targetEndValue)) {
                        continue;
                    }
                    boolean targetErrorRange = isErrorRange(compareEntry);
                    if (targetErrorRange) {
                        continue;
                    }
                    boolean cross = isCross(entry, compareEntry, mulAspect);
                    if (cross) {
                        // For example, if rows 1 and 3 overlap, the outer pass for row 1 finds the
                        // match at index 2 and reports rows 1 and 3.
                        String errStr = String.format(errorMessage, nextIndex, compareIndex + 1);
                        addErrorMessage(data, errStr);
                    }
                }
            }
        }
    }

    /**
     * An empty source adds an error message and counts as not from an agent.
     */
    private boolean indexIsFromAgent(ExtendedDataEntity data) {
        String indexSource = (String) data.getValue("indexsource");
        if (StringUtils.isEmpty(indexSource)) {
            addErrorMessage(data, ResManager.loadKDString("指标来源不能为空。", "RiskItemSaveValidator_8", "data-rsa-opplugin"));
            return false;
        }
        return IndexSourceEnum.AGENT_INDEX.getCode().equals(IndexSourceEnum.getByCode(indexSource).getCode());
    }


    private boolean isMulAspect(ExtendedDataEntity data) {
        if (!indexIsFromAgent(data)) {
            return false;
        }
        DynamicObject agentIndex = (DynamicObject) data.getValue("agentindex");
        if (agentIndex == null) {
            return false;
        }
        return agentIndex.getBoolean("mulaspect");
    }

    /**
     * The pattern matches the whole string. For example, "-∞", "12", "-3.5" and "0.1234" pass,
     * while "+5", "1.23456" and "1." fail.
     */
    private boolean startValidate(String start) {
        if (StringUtils.isEmpty(start)) {
            return false;
        }
        // 只允许-∞或最多4位小数的数字
        Pattern p = Pattern.compile("(-\u221e)|(-{0,1}\\d{1,})|(-{0,1}\\d{1,}\\.\\d{1,4})");
        Matcher matcher = p.matcher(start);
        return matcher.matches();
    }

    /**
     * This accepts the same numbers as startValidate, but its infinity form is "+∞" instead of
     * "-∞".
     */
    private boolean endValidate(String end) {
        if (StringUtils.isEmpty(end)) {
            return false;
        }
        // 只允许+∞或最多4位小数的数字
        Pattern p = Pattern.compile("(\\+\u221e)|(-{0,1}\\d{1,})|(-{0,1}\\d{1,}\\.\\d{1,4})");
        Matcher matcher = p.matcher(end);
        return matcher.matches();
    }

    /**
     * An infinite bound is left as null and never makes a range invalid. For example, start 5 with
     * end 5 is invalid because of the >= comparison, while start "-∞" with any end passes.
     */
    private boolean isErrorRange(DynamicObject entry) {
        String startValue = entry.getString("start");
        String endValue = entry.getString("end");
        BigDecimal start = isNegativeInfinity(startValue) ? null : new BigDecimal(startValue);
        BigDecimal end = isPositiveInfinity(endValue) ? null : new BigDecimal(endValue);
        return start != null && end != null && start.compareTo(end) >= 0;
    }

    private boolean isNegativeInfinity(String startValue) {
        return "-\u221e".equals(startValue);
    }

    private boolean isPositiveInfinity(String endValue) {
        return "+\u221e".equals(endValue);
    }

    /**
     * Rows with different index_fasindex ids never cross in multi-aspect mode. Otherwise the
     * ranges are compared as if the ends touched without overlapping.
     */
    private boolean isCross(DynamicObject entry, DynamicObject nextEntry, boolean mulAspect) {
        if (mulAspect) {
            long currentIndexId = entry.getDynamicObject("index_fasindex").getLong("id");
            long nextIndexId = nextEntry.getDynamicObject("index_fasindex").getLong("id");
            if (currentIndexId != nextIndexId) {
                return false;
            }
        }
        String currentStartValue = entry.getString("start");
        // An infinite bound stays null, and the null checks and catch blocks below treat it as
        // unbounded.
        BigDecimal currentStart = isNegativeInfinity(currentStartValue) ? null : new BigDecimal(currentStartValue);
        String currentEndValue = entry.getString("end");
        BigDecimal currentEnd = isPositiveInfinity(currentEndValue) ? null : new BigDecimal(currentEndValue);
        String nextStartValue = nextEntry.getString("start");
        BigDecimal nextStart = isNegativeInfinity(nextStartValue) ? null : new BigDecimal(nextStartValue);
        String nextEndValue = nextEntry.getString("end");
        BigDecimal nextEnd = isPositiveInfinity(nextEndValue) ? null : new BigDecimal(nextEndValue);
        boolean less;
        try {
            // This is true when the current range lies wholly at or below the next one. For
            // example, current 0 to 10 and next 10 to 20 give 10 <= 10, so they do not cross.
            less =
                (currentStart == null || currentStart.compareTo(currentEnd) < 0)
                    && currentEnd.compareTo(nextStart) <= 0
                    && (nextEnd == null || nextStart.compareTo(nextEnd) < 0);
        } catch (Throwable e) {
            less = false;
        }

        boolean large;
        try {
            // This is the mirror case, where the next range lies wholly at or below the current
            // one.
            large =
                (nextStart == null || nextStart.compareTo(nextEnd) < 0)
                    && nextEnd.compareTo(currentStart) <= 0
                    && (currentEnd == null || currentStart.compareTo(currentEnd) < 0);
        } catch (Throwable e) {
            large = false;
        }

        // The rows cross only if neither range lies wholly on one side of the other. For example,
        // 0 to 10 and 5 to 20 fail both tests (10 <= 5 and 20 <= 0), so they are reported.
        return !(less || large);
    }
}
