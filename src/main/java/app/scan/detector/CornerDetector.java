/*
 * Locates pairs of left and right bar patterns in a bit grid and returns their corner points.
 * locatePatternPoints runs findCornerPoints for the left pattern, then for the right one starting
 * where the left ended; findCornerPoints finds a first row through scanPattern and extends it up
 * and down, and scanPattern judges each window of runs with computePatternError. One counters
 * array per findCornerPoints call is shared by all its scanPattern calls, which clear it first.
 */
package app.scan.detector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import bits.BitGrid;
import scan.BinaryBitmapSource;
import scan.ScanPoint;

public abstract class CornerDetector {
    /**
     * Slot maps for copyPoints: slots 0/4 get the left pattern's top start/end, 1/5 its bottom
     * start/end, 6/2 the right pattern's top start/end and 7/3 its bottom start/end.
     */
    public static final int[] topPattern = {0, 4, 1, 5};
    public static final int[] bottomPattern = {6, 2, 7, 3};
    /**
     * Relative widths of alternating runs beginning with set pixels: the left pattern spans 17
     * modules in 8 runs, the right 18 modules in 9 runs.
     */
    public static final int[] leftPattern = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] rightPattern = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * source needs at least indexes.length entries; the four from findCornerPoints fill exactly
     * four slots.
     */
    public static void copyPoints(ScanPoint[] target, ScanPoint[] source, int[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            target[indexes[i]] = source[i];
        }
    }

    // Scans the grid row by row and collects the corner points of every pattern found
    public static List findVertices(boolean multiple, BitGrid grid) {
        ArrayList list = new ArrayList<>();
        int row = 0;
        int column = 0;
        while (true) {
            boolean foundInRow = false;
            while (true) {
                if (row < grid.getHeight()) {
                    ScanPoint[] vertices = locatePatternPoints(grid, row, column);
                    // Only slots 0 and 3 are tested: no left top start and no right bottom end
                    // means nothing found.
                    if (vertices[0] == null && vertices[3] == null) {
                        if (foundInRow) {
                            // Continue below the lowest point found so far
                            int size = list.size();
                            // Walks every entry collected so far, not only this band's, taking the
                            // largest bottom Y of either pattern.
                            int index = 0;
                            while (index < size) {
                                Object o = list.get(index);
                                index++;
                                ScanPoint[] previous = (ScanPoint[]) o;
                                ScanPoint point = previous[1];
                                if (point != null) {
                                    row = (int) Math.max(row, point.getY());
                                }
                                ScanPoint point1 = previous[3];
                                if (point1 != null) {
                                    row = Math.max(row, (int) point1.getY());
                                }
                            }
                            // Restart 5 rows below that bottom at column 0; e.g. a lowest bottom
                            // at y=140 resumes at row 145.
                            row += 5;
                            column = 0;
                            break;
                        }
                    } else {
                        list.add(vertices);
                        // Without multiple the first hit ends the search, so the list holds at
                        // most one entry.
                        if (multiple) {
                            ScanPoint point = vertices[2];
                            float y;
                            // Resume right of this hit at the right pattern's top end, or the left
                            // pattern's top end when the right one is missing.
                            if (point != null) {
                                column = (int) point.getX();
                                y = vertices[2].getY();
                            } else {
                                column = (int) vertices[4].getX();
                                y = vertices[4].getY();
                            }
                            row = (int) y;
                            foundInRow = true;
                            continue;
                        }
                    }
                }
                return list;
            }
        }
    }

    // Tries the grid as given and, if nothing is found, a rotated copy of it
    public static DetectorResult findVertices(BinaryBitmapSource binaryBitmapSource, Map map, boolean multiple) {
        BitGrid grid = binaryBitmapSource.getMatrix();
        List vertices = findVertices(multiple, grid);
        if (vertices.isEmpty()) {
            // The points refer to whichever grid was searched last, and that grid goes into the
            // result, so coordinates must be read against getBits.
            grid = grid.clone();
            grid.rotate180();
            vertices = findVertices(multiple, grid);
        }
        return new DetectorResult(grid, vertices);
    }

    // Returns the start and end points of the first and last rows holding the pattern;
    // all points are cleared when the pattern spans fewer than 10 rows
    public static ScanPoint[] findCornerPoints(BitGrid grid, int height, int width, int startRow, int startColumn, int[] pattern) {
        ScanPoint[] result = new ScanPoint[4];
        int[] counters = new int[pattern.length];
        int firstRow;
        boolean found;
        while (true) {
            // Rows are probed 5 apart until a hit; the upward walk below then recovers rows that
            // were stepped over.
            if (startRow >= height) {
                firstRow = startRow;
                found = false;
                break;
            }
            int[] location = scanPattern(grid, startColumn, startRow, width, false, pattern, counters);
            if (location != null) {
                int[] previousLocation;
                // Move up while the pattern is still present
                do {
                    firstRow = startRow;
                    previousLocation = location;
                    if (firstRow <= 0) {
                        break;
                    }
                    startRow = firstRow - 1;
                    location = scanPattern(grid, startColumn, startRow, width, false, pattern, counters);
                } while (location != null);
                float y = firstRow;
                result[0] = new ScanPoint(previousLocation[0], y);
                result[1] = new ScanPoint(previousLocation[1], y);
                found = true;
                break;
            }
            startRow += 5;
        }
        int row = firstRow + 1;
        if (found) {
            int[] previousLocation = {(int) result[0].getX(), (int) result[1].getX()};
            int skippedRows = 0;
            // Each row is scanned from the last accepted start column and counts only if both
            // start and end moved fewer than 5 columns.
            for (; row < height; row++) {
                int[] location = scanPattern(grid, previousLocation[0], row, width, false, pattern, counters);
                if (location != null && Math.abs(previousLocation[0] - location[0]) < 5 && Math.abs(previousLocation[1] - location[1]) < 5) {
                    previousLocation = location;
                    skippedRows = 0;
                } else {
                    // 27 consecutive misses end the walk: the first 26 raise skippedRows to 26,
                    // the next one breaks.
                    if (skippedRows > 25) {
                        break;
                    }
                    skippedRows++;
                }
            }
            // Brings row back to the last accepted row: last hit at 100, misses 101 to 126, break
            // at 127, and 127 − 27 = 100; running off the bottom gives the same.
            row -= skippedRows + 1;
            float y = row;
            result[2] = new ScanPoint(previousLocation[0], y);
            result[3] = new ScanPoint(previousLocation[1], y);
        }
        // Needs at least 10 rows from top to bottom; a hit spanning rows 50 to 58 returns four
        // nulls.
        if (row - firstRow < 10) {
            for (int index = 0; index < 4; index++) {
                result[index] = null;
            }
        }
        return result;
    }

    public static ScanPoint[] locatePatternPoints(BitGrid grid, int startRow, int startColumn) {
        int height = grid.getHeight();
        int width = grid.getWidth();
        ScanPoint[] result = new ScanPoint[8];
        // When the left pattern's top end exists, the right pattern search starts there; otherwise
        // from the caller's row and column.
        copyPoints(result, findCornerPoints(grid, height, width, startRow, startColumn, leftPattern), topPattern);
        ScanPoint point = result[4];
        if (point != null) {
            startColumn = (int) point.getX();
            startRow = (int) result[4].getY();
        }
        copyPoints(result, findCornerPoints(grid, height, width, startRow, startColumn, rightPattern), bottomPattern);
        return result;
    }

    // Returns the start and end column of the pattern in the given row, or null if it is not found
    public static int[] scanPattern(BitGrid grid, int column, int row, int width, boolean isWhite, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int patternLength = pattern.length;
        int lookBack = 0;
        // Steps left over at most 3 set pixels so a start slightly inside the first run still
        // measures it from its edge.
        while (grid.get(column, row) && column > 0) {
            int next = lookBack + 1;
            if (lookBack >= 3) {
                break;
            }
            column--;
            lookBack = next;
        }
        int counterPosition = 0;
        int patternStart = column;
        for (; column < width; column++) {
            // A pixel extends the current run while its value differs from isWhite; isWhite flips
            // at each boundary, so runs alternate set and clear.
            if (grid.get(column, row) ^ isWhite) {
                counters[counterPosition]++;
            } else {
                int last = patternLength - 1;
                if (counterPosition == last) {
                    // Error limits are fixed-point values scaled by 256
                    if (computePatternError(counters, pattern, 204) < 107) {
                        // Here the end value is the first column after the pattern, while the
                        // end-of-row return gives the last column scanned.
                        return new int[]{patternStart, column};
                    }
                    // No match: drop the first two runs and slide the window so the next candidate
                    // again begins on a set run.
                    patternStart += counters[0] + counters[1];
                    int shifted = patternLength - 2;
                    System.arraycopy(counters, 2, counters, 0, shifted);
                    counters[shifted] = 0;
                    counters[last] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite ^= true;
            }
        }
        if (counterPosition == patternLength - 1 && computePatternError(counters, pattern, 204) < 107) {
            return new int[]{patternStart, column - 1};
        }
        return null;
    }

    /**
     * Returns the average deviation per pixel in 1/256 units, or Integer.MAX_VALUE when the runs
     * total fewer pixels than the pattern has modules or any single run strays too far.
     */
    public static int computePatternError(int[] counters, int[] pattern, int maxIndividualVariance) {
        int length = counters.length;
        int patternLength = 0;
        int total = 0;
        for (int i = 0; i < length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Integer.MAX_VALUE;
        }
        // Pixels per module in 8-bit fixed point; maxVariance lets each run miss by 204/256, about
        // 0.8 of a module.
        int unitBarWidth = (total << 8) / patternLength;
        int maxVariance = (unitBarWidth * maxIndividualVariance) >> 8;
        int totalVariance = 0;
        for (int i = 0; i < length; i++) {
            // E.g. left pattern with counters {17,2,2,2,2,2,2,5}: total 34, unit 512, limit 408;
            // the first and last runs each deviate 256, giving 512/34 = 15, under the 107 cutoff.
            int counter = counters[i] << 8;
            int scaledPattern = pattern[i] * unitBarWidth;
            int variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxVariance) {
                return Integer.MAX_VALUE;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
