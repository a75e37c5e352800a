-- dat3: the user's own plans (empty at install): IDPlan (<= 500; its exercises are dat2 Sheet1
-- rows), NamePlan, Resttime (break in seconds, as text, e.g. '10'), Datecreate (MM/dd/yyyy).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE Sheet1 (IDPlan INTEGER, NamePlan TEXT, Resttime TEXT, Datecreate TEXT);
