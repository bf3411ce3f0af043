package com.telbeRix.securetextmessage.widgets.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of cells on which a pattern is drawn with one finger. Each cell shows its image from
 * {@link #setBitmapCircle(Bitmap[])}; the selected cells are circled and joined by lines unless
 * the view is in stealth mode.
 */
public class PatternView extends View {

    private static final int SIZE = 3;
    /** Cell size in dp used until the view has been laid out. */
    private static final int DEFAULT_CELL_DP = 90;

    public enum DisplayMode {
        Correct, Wrong
    }

    /** One cell of the grid, row and column 0 to 2. */
    public static final class Cell {
        /**
         * Each cell is one shared instance, so Cell.of returns the same object for the same row
         * and column.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("row and column must be 0 to 2");
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Row-major index 0 to 8, the same order as the cell images.
            return row * SIZE + column;
        }

        @Override
        public String toString() {
            return "(" + row + ", " + column + ")";
        }
    }

    /** Listeners get a copy of the cells in the order they were drawn. */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> mPattern = new ArrayList<>();
    /**
     * Mirrors mPattern so a cell can join only once; clearPattern empties both together.
     */
    private final boolean[][] mSelected = new boolean[SIZE][SIZE];
    private Bitmap[] mBitmapCircle;
    private Bitmap[] mBitmapCircleDefault;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInStealthMode;
    private OnPatternListener mOnPatternListener;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeWidth(4 * density);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(3 * density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mOnPatternListener = listener;
    }

    /** Wrong draws the selection in red, Correct in white. */
    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    /** In stealth mode neither the selection nor the lines are drawn; the cells still are. */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    /** The nine cell images, row by row. */
    public void setBitmapCircle(Bitmap[] bitmaps) {
        // Copied so that later changes to the caller's array do not show; the bitmaps themselves
        // are shared.
        mBitmapCircle = bitmaps == null ? null : bitmaps.clone();
        invalidate();
    }

    /** The nine cell images that {@link #clearPattern()} puts back. */
    public void setBitmapCircleDefault(Bitmap[] bitmaps) {
        mBitmapCircleDefault = bitmaps == null ? null : bitmaps.clone();
    }

    /** Empties the pattern, restores the default cell images and tells the listener. */
    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mSelected) {
            Arrays.fill(row, false);
        }
        if (mBitmapCircleDefault != null) {
            // Cell images changed during a try go back to the defaults; without defaults the
            // current images stay.
            mBitmapCircle = mBitmapCircleDefault.clone();
        }
        invalidate();
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCleared();
        }
    }

    /** Width of one cell in pixels; before layout a default of 90dp. */
    public int getCellWidth() {
        // Example: a width of 600 px gives cells of 200 px.
        return getWidth() > 0 ? Math.max(1, getWidth() / SIZE) : defaultCellSize();
    }

    /** Height of one cell in pixels; before layout a default of 90dp. */
    public int getCellHeight() {
        return getHeight() > 0 ? Math.max(1, getHeight() / SIZE) : defaultCellSize();
    }

    private int defaultCellSize() {
        // Example: 90 dp at density 2.0 is 180 px.
        return (int) (DEFAULT_CELL_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for three cells of 90 dp on each side; resolveSize keeps this within the parent's
        // limits.
        int size = SIZE * defaultCellSize();
        setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view ignores touches and leaves them to the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new try starts from an empty grid.
                if (!mPattern.isEmpty()) {
                    clearPattern();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points keep fast strokes from skipping cells.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    // The try is reported on lift but not cleared; the next touch down clears it,
                    // so a wrong pattern stays on screen until then.
                    mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!mPattern.isEmpty()) {
                    // A cancelled stroke is dropped without onPatternDetected.
                    clearPattern();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Adds the cell under the point once; the first cell of a try also starts the pattern. */
    private void addCellAt(float x, float y) {
        // Points outside the view, which a drag can reach, are ignored; this also keeps row and
        // column within 0 to 2.
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return;
        }
        // Example: a width of 600 and x of 450 give 450 * 3 / 600 = 2.25, so column 2.
        int column = (int) (x * SIZE / getWidth());
        int row = (int) (y * SIZE / getHeight());
        // A cell already in the pattern is skipped, so crossing it again adds nothing.
        if (mSelected[row][column]) {
            return;
        }
        // Checked before the add, so onPatternStart comes before the first onPatternCellAdded.
        if (mPattern.isEmpty() && mOnPatternListener != null) {
            mOnPatternListener.onPatternStart();
        }
        mSelected[row][column] = true;
        mPattern.add(Cell.of(row, column));
        invalidate();
        if (mOnPatternListener != null) {
            // A copy, so the listener cannot change the pattern being drawn.
            mOnPatternListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) SIZE;
        float cellHeight = getHeight() / (float) SIZE;
        // 0.45 keeps each circle inside its cell: the diameter is 90% of the cell's smaller side.
        float radius = Math.min(cellWidth, cellHeight) * 0.45f;
        int color = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        mLinePaint.setColor(color);
        mCirclePaint.setColor(color);

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                int index = row * SIZE + column;
                // A missing or short image array leaves those cells blank.
                Bitmap bitmap = mBitmapCircle != null && index < mBitmapCircle.length
                        ? mBitmapCircle[index] : null;
                if (bitmap != null) {
                    mRect.set(column * cellWidth, row * cellHeight,
                            (column + 1) * cellWidth, (row + 1) * cellHeight);
                    // The bitmap is stretched to fill the whole cell, whatever its own size.
                    canvas.drawBitmap(bitmap, null, mRect, mBitmapPaint);
                }
            }
        }
        // Stealth mode stops after the cell images, before the circles and lines.
        if (mInStealthMode) {
            return;
        }
        for (int i = 0; i < mPattern.size(); i++) {
            Cell cell = mPattern.get(i);
            float cx = (cell.getColumn() + 0.5f) * cellWidth;
            float cy = (cell.getRow() + 0.5f) * cellHeight;
            canvas.drawCircle(cx, cy, radius, mCirclePaint);
            // Lines run straight from cell to cell, so a middle cell passed over without being
            // touched is crossed but not selected.
            if (i > 0) {
                Cell previous = mPattern.get(i - 1);
                canvas.drawLine((previous.getColumn() + 0.5f) * cellWidth,
                        (previous.getRow() + 0.5f) * cellHeight, cx, cy, mLinePaint);
            }
        }
    }
}
