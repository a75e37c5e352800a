-- nw: the 30-day workouts. 30 plans, work_id 10001..10030: five categories (Full body, Abs, Butt,
-- Arm, Leg) of six levels each (Beginner 1-2, Intermediate 1-2, Advanced 1-2, in id order).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- One row per exercise of a plan day; rep is seconds for the timed exercise 3, else repetitions.
-- A rest day has no rows (days 7, 14, 21 and 28 of every plan).
CREATE TABLE workout30 (work_id INTEGER, day INTEGER, ex_id INTEGER, rep INTEGER);
-- Progress per plan: day_done is the next day to do (1 = not started, 31 = all done).
CREATE TABLE day30 (work_id INTEGER PRIMARY KEY, day_done INTEGER);

-- cat_ex (TEMP, not kept): the exercises of each category (0 Full body .. 4 Leg) in order; a
-- level uses the first three (Beginner) or all four (Intermediate, Advanced).
CREATE TEMP TABLE cat_ex (cat INTEGER, pos INTEGER, ex_id INTEGER);
INSERT INTO cat_ex VALUES
  (0, 0, 0), (0, 1, 1), (0, 2, 4), (0, 3, 3),
  (1, 0, 2), (1, 1, 8), (1, 2, 3), (1, 3, 0),
  (2, 0, 4), (2, 1, 6), (2, 2, 12), (2, 3, 3),
  (3, 0, 1), (3, 1, 7), (3, 2, 10), (3, 3, 3),
  (4, 0, 4), (4, 1, 12), (4, 2, 0), (4, 3, 6);

WITH RECURSIVE
  plans(k) AS (SELECT 0 UNION ALL SELECT k + 1 FROM plans WHERE k < 29),
  days(day) AS (SELECT 1 UNION ALL SELECT day + 1 FROM days WHERE day < 30)
INSERT INTO workout30 (work_id, day, ex_id, rep)
SELECT 10001 + k, day, ex_id,
  CASE WHEN ex_id = 3 THEN 20 + 5 * (k % 6) + day ELSE 8 + 2 * (k % 6) + day / 3 END
FROM plans, days, cat_ex
WHERE cat = k / 6 AND pos < 3 + (k % 6 >= 2) AND day % 7 <> 0
ORDER BY k, day, pos;

WITH RECURSIVE plans(k) AS (SELECT 0 UNION ALL SELECT k + 1 FROM plans WHERE k < 29)
INSERT INTO day30 SELECT 10001 + k, 1 FROM plans ORDER BY k;
