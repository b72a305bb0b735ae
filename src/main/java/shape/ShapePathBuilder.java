/*
 * Builds a rectangle's outline into a caller's Path from a ShapeAppearanceModel: four corner
 * pieces joined by straight edges. Each corner treatment draws its piece in local coordinates, and
 * a translate-plus-rotate matrix places it at its corner. Corners are numbered clockwise from
 * top-right (0), through bottom-right and bottom-left, to top-left (3). A first pass fills
 * cornerPaths and both matrix arrays; a second pass appends corners and edges in order.
 * hasVisibleIntersection decides whether each edge goes into the output or into interiorPath,
 * which is joined back by a union. Scratch paths, points and matrices are reused fields, so one
 * instance must not build two paths at once.
 */
package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import drawable.DrawableShapeHolder;

import java.util.ArrayList;

import util.ColorUtils;

public final class ShapePathBuilder {

    /**
     * Corner geometry in local coordinates, rebuilt on every buildPath call.
     */
    public final ShapePath[] cornerPaths = new ShapePath[4];
    public final Matrix[] cornerMatrices = new Matrix[4];
    /**
     * Each edge matrix starts edge i at the mapped start point of corner i, rotated like that
     * corner.
     */
    public final Matrix[] edgeMatrices = new Matrix[4];
    public final PointF tempPoint = new PointF();
    public final Path interiorPath = new Path();
    public final Path rectPath = new Path();
    public final ShapePath edgeShape = new ShapePath();
    /**
     * Two-element scratch arrays for Matrix.mapPoints, overwritten at each use.
     */
    public final float[] cornerPoints = new float[2];
    public final float[] edgePoints = new float[2];
    public final Path tempEdgePath = new Path();
    public final Path tempCornerPath = new Path();
    /**
     * Because this is constant true, every edge is tested against its two neighbouring corners.
     */
    public final boolean clipEdges = true;

    public ShapePathBuilder() {
        for (int i = 0; i < 4; i++) {
            cornerPaths[i] = new ShapePath();
            cornerMatrices[i] = new Matrix();
            edgeMatrices[i] = new Matrix();
        }
    }

    /**
     * Resets output and the scratch paths first, because paths are appended to rather than
     * replaced; the callback may be null, and then no curves are recorded.
     */
    public final void buildPath(ShapeAppearanceModel shapeAppearance, float interpolation, RectF bounds, DrawableShapeHolder callback, Path output) {
        output.rewind();
        interiorPath.rewind();
        rectPath.rewind();
        // The bounds rectangle, later subtracted from an edge path that overlaps a corner.
        rectPath.addRect(bounds, Path.Direction.CW);

        // Step 1 & 2: Calculate corner curves into cornerPaths and setup edgeMatrices
        for (int i = 0; i < 4; i++) {
            CornerSize cornerSize = switch (i) {
                case 1 -> shapeAppearance.bottomRightCornerSize;
                case 2 -> shapeAppearance.bottomLeftCornerSize;
                case 3 -> shapeAppearance.topLeftCornerSize;
                default -> shapeAppearance.topRightCornerSize;
            };
            ColorUtils cornerTreatment = switch (i) {
                case 1 -> shapeAppearance.bottomRightCornerTreatment;
                case 2 -> shapeAppearance.bottomLeftCornerTreatment;
                case 3 -> shapeAppearance.topLeftCornerTreatment;
                default -> shapeAppearance.topRightCornerTreatment;
            };
            ShapePath cornerPath = cornerPaths[i];
            float cornerEdgeSize = cornerSize.getSize(bounds);
            cornerTreatment.getClass();
            cornerTreatment.getCornerPath(cornerPath, interpolation, cornerEdgeSize);
            // Corner 0 gets 90 degrees, 1 gets 180, 2 gets 270 and 3 gets 0, turning a piece drawn
            // in one local orientation toward its own corner.
            int deg = (i + 1) % 4 * 90;
            cornerMatrices[i].reset();
            PointF corner = tempPoint;
            switch (i) {
                case 0:
                default:
                    corner.set(bounds.right, bounds.top);
                    break;
                case 1:
                    corner.set(bounds.right, bounds.bottom);
                    break;
                case 2:
                    corner.set(bounds.left, bounds.bottom);
                    break;
                case 3:
                    corner.set(bounds.left, bounds.top);
                    break;
            }
            // With setTranslate then preRotate, a point is rotated in local space first and then
            // moved to the corner point.
            cornerMatrices[i].setTranslate(corner.x, corner.y);
            cornerMatrices[i].preRotate(deg);
            // The corner's start point, mapped into bounds space, is where the following edge
            // begins.
            cornerPoints[0] = cornerPaths[i].startX;
            cornerPoints[1] = cornerPaths[i].startY;
            cornerMatrices[i].mapPoints(cornerPoints);
            edgeMatrices[i].reset();
            edgeMatrices[i].setTranslate(cornerPoints[0], cornerPoints[1]);
            edgeMatrices[i].preRotate(deg);
        }

        // Step 3 & 4: Apply corner paths and edges
        for (int i = 0; i < 4; i++) {
            ShapePath cornerPath = cornerPaths[i];
            // Local point (0, height) is where the corner is entered: the first corner opens the
            // contour there, and each later one draws a line from the previous edge's end.
            cornerPoints[0] = 0.0f;
            cornerPoints[1] = cornerPaths[i].height;
            cornerMatrices[i].mapPoints(cornerPoints);
            if (i == 0) {
                output.moveTo(cornerPoints[0], cornerPoints[1]);
            } else {
                output.lineTo(cornerPoints[0], cornerPoints[1]);
            }
            cornerPaths[i].applyToPath(cornerMatrices[i], output);
            if (callback != null) {
                DrawableShapeHolder d = callback;
                Matrix matrix = cornerMatrices[i];
                ((DrawableShapeState) d.shapeState).visibilityBits.set(i, false);
                ShapeCurve[] shapePathArr = ((DrawableShapeState) d.shapeState).cornerCurves;
                cornerPath.recordCurve(cornerPath.tempCurve);
                // The curve list and matrix are copied, so later rebuilds do not change the stored
                // snapshot.
                shapePathArr[i] = new ShapePathSnapshot(new ArrayList<>(cornerPath.curves), new Matrix(matrix));
            }
            int i2 = (i + 1) % 4;
            ShapePath cornerPath2 = cornerPaths[i];
            cornerPoints[0] = cornerPath2.startX;
            cornerPoints[1] = cornerPath2.startY;
            cornerMatrices[i].mapPoints(cornerPoints);
            ShapePath sp = cornerPaths[i2];
            edgePoints[0] = 0.0f;
            edgePoints[1] = sp.height;
            cornerMatrices[i2].mapPoints(edgePoints);
            // Gap from the end of corner i to the entry of the next corner, shortened by 0.001 and
            // floored at 0; for points (10,0) and (90,0) this gives 79.999.
            float edgeLen = (float) Math.hypot(cornerPoints[0] - edgePoints[0], cornerPoints[1] - edgePoints[1]) - 0.001f;
            float edgePathLength = Math.max(edgeLen, 0.0f);
            ShapePath cornerPath3 = cornerPaths[i];
            cornerPoints[0] = cornerPath3.startX;
            cornerPoints[1] = cornerPath3.startY;
            cornerMatrices[i].mapPoints(cornerPoints);
            Math.abs(i == 1 || i == 3 ? bounds.centerX() - cornerPoints[0] : bounds.centerY() - cornerPoints[1]);
            edgeShape.setAngles(0.0f, 270.0f, 0.0f);
            EdgeTreatment edgeType = switch (i) {
                case 1 -> shapeAppearance.rightEdge;
                case 2 -> shapeAppearance.bottomEdge;
                case 3 -> shapeAppearance.leftEdge;
                default -> shapeAppearance.topEdge;
            };
            edgeType.getClass();
            // The edge is one straight line to (edgePathLength, 0), which edgeMatrices[i] turns
            // onto side i.
            edgeShape.addLine(edgePathLength, 0.0f);
            Matrix matrix2 = edgeMatrices[i];
            Path op = tempEdgePath;
            op.reset();
            edgeShape.applyToPath(matrix2, op);
            // An edge overlapping either neighbouring corner goes into interiorPath as its own
            // subpath from its start point; any other edge continues the single contour in output.
            if (clipEdges && (hasVisibleIntersection(op, i) || hasVisibleIntersection(op, i2))) {
                op.op(op, rectPath, Path.Op.DIFFERENCE);
                cornerPoints[0] = 0.0f;
                cornerPoints[1] = edgeShape.height;
                edgeMatrices[i].mapPoints(cornerPoints);
                interiorPath.moveTo(cornerPoints[0], cornerPoints[1]);
                edgeShape.applyToPath(edgeMatrices[i], interiorPath);
            } else {
                edgeShape.applyToPath(edgeMatrices[i], output);
            }
            if (callback != null) {
                DrawableShapeHolder d2 = callback;
                Matrix matrix3 = edgeMatrices[i];
                ((DrawableShapeState) d2.shapeState).visibilityBits.set(i + 4, false);
                ShapeCurve[] shapePathArr2 = ((DrawableShapeState) d2.shapeState).edgeCurves;
                edgeShape.recordCurve(edgeShape.tempCurve);
                shapePathArr2[i] = new ShapePathSnapshot(new ArrayList<>(edgeShape.curves), new Matrix(matrix3));
            }
        }

        output.close();
        interiorPath.close();
        if (!interiorPath.isEmpty()) {
            // The union runs only when at least one edge was sent to interiorPath.
            output.op(interiorPath, Path.Op.UNION);
        }
    }

    /**
     * Draws the corner into tempCornerPath and intersects first with it in place, so the caller's
     * path is replaced by the intersection; returns true when that intersection's bounds are not
     * empty.
     */
    public final boolean hasVisibleIntersection(Path first, int cornerIndex) {
        Path cornerOp = tempCornerPath;
        cornerOp.reset();
        cornerPaths[cornerIndex].applyToPath(cornerMatrices[cornerIndex], cornerOp);
        RectF mainRect = new RectF();
        first.computeBounds(mainRect, true);
        cornerOp.computeBounds(mainRect, true);
        first.op(cornerOp, Path.Op.INTERSECT);
        first.computeBounds(mainRect, true);
        return !mainRect.isEmpty() || mainRect.width() > 1.0f && mainRect.height() > 1.0f;
    }
}
