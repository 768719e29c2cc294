#!/usr/bin/env bash
# Android part of the Maven build (generate-sources phase):
#  1. copies src/main/java, less the files named in left-out.txt, to target/src-main;
#  2. compiles src/main/res with the libraries' res (unpacked by build/libs.sh) through aapt2, writes R for the app, for every
#     package the code imports an R from and for each library package, and hands the compiled
#     resources to Robolectric through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. sources
# No stale classes of files that have since left the build.
rm -rf "$T/src-main" "$T/classes"
mkdir -p "$T/src-main"
python3 - "$ROOT" <<'EOF'
import os, shutil, sys
root = sys.argv[1]
left = set()
with open(os.path.join(root, "left-out.txt")) as f:
    for line in f:
        line = line.split("#", 1)[0].strip()
        if line:
            left.add(line.split()[0])
src = os.path.join(root, "src/main/java")
for d, _, files in os.walk(src):
    for name in files:
        full = os.path.join(d, name)
        rel = os.path.relpath(full, root)
        if rel in left:
            continue
        out = os.path.join(root, "target/src-main", os.path.relpath(full, src))
        os.makedirs(os.path.dirname(out), exist_ok=True)
        shutil.copyfile(full, out)
EOF

# 2. resources
command -v aapt2 >/dev/null || { echo "aapt2 missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/res-flat" "$T/generated-sources/r"
mkdir -p "$T/res-flat" "$T/generated-sources/r"
overlays=()
packages=()
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$T/aar-res/$name" ] && [ -n "$(ls -A "$T/aar-res/$name")" ]; then
    aapt2 compile --dir "$T/aar-res/$name" -o "$T/res-flat/$name.zip"
    overlays+=(-R "$T/res-flat/$name.zip")
  fi
done
# The endpoint settings name the backend on this machine (127.0.0.1:8080); a build points them at a
# free port (or $STUB_PORT), where the tests start the stand-in server of stubs/server.
PORT=${STUB_PORT:-$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')}
rm -rf "$T/res-app" && cp -r src/main/res "$T/res-app"
{ grep -rl '127\.0\.0\.1:8080' "$T/res-app" || true; } | xargs -r sed -i "s/127\.0\.0\.1:8080/127.0.0.1:$PORT/g"
aapt2 compile --dir "$T/res-app" -o "$T/res-flat/app.zip"
# Every package the code imports an R from, or uses its own R in, gets the app's R.
while read -r pkg; do packages+=("$pkg"); done < <(python3 - "$T/src-main" stubs/sdk <<'PY'
import os, re, sys
found = set()
for top in sys.argv[1:]:
    for d, _, files in os.walk(top):
        for name in files:
            text = open(os.path.join(d, name), encoding="utf-8", errors="replace").read()
            imports = re.findall(r"^import ([\w.]+)\.R\b", text, re.M)
            found.update(i for i in imports if i != "android")
            pkg = re.search(r"^package ([\w.]+)", text, re.M)
            if pkg and not imports and re.search(r"(?<![\w.])R\.[a-z]+\.", text):
                found.add(pkg.group(1))
print("\n".join(sorted(found)))
PY
)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'io.selvotra.android' | sort -u | paste -sd: -)
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --java "$T/generated-sources/r" --custom-package io.selvotra.android --extra-packages "$extra" \
  --non-final-ids --auto-add-overlay --stable-ids build/stable-ids.txt \
  "${overlays[@]}" -A src/main/assets -R "$T/res-flat/app.zip"
# Library code reads R.styleable.ColorStateListItem_android_lStar: give it the index of the app attr lStar.
find "$T/generated-sources/r" -name R.java -exec sed -i \
  's/^\(\s*\)public static int ColorStateListItem_lStar=\([0-9]*\);/&\n\1public static int ColorStateListItem_android_lStar=\2;/' {} +

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=io.selvotra.android
EOF
echo "port=$PORT" > "$T/test-classes/stub-server.properties"

